/*
 * Shows a popup listing the support e-mail addresses from the user session, with a translated
 * header group above and a translated cancel group below. Picking an address records a
 * support-call analytics event and opens the mail app with that address, which is the item's code.
 * Header and cancel items are filtered out by their codes before any action runs.
 */
package ru.velnevan.app.services.support_emails

import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.managers.activities.StartActivitiesManager
import ru.velnevan.app.ui.dialogs.items_popup.ItemsPopup
import ru.velnevan.base.screens_manager.ScreensManager
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.SupportMail
import ru.velnevan.domain.interactor.mobile_palettes.MobilePalettesInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.widgets.select_title.DialogItemPresModel
import ru.velnevan.widgets.select_title.DialogItemsGroup

class ShowSupportEmailsServiceImpl(
    private val screensManager: ScreensManager,
    private val startActivitiesManager: StartActivitiesManager,
    private val userSession: UserSession,
    private val translationsRepository: TranslationInteractor,
    private val themeRepository: MobilePalettesInteractor,
) : ShowSupportEmailsService {

    /**
     * The list is read from the session once, when the service is built, and is reused by every
     * later call.
     */
    private val listSupportMails = userSession.supportEmails

    override fun showSupportEmailsSelector() {
        screensManager.showScreen(
            ItemsPopup().apply {
                // Three groups are passed in order: the header, one group of all mails, and
                // cancel. Only the final mail is flagged last: for three mails, position 2 equals
                // 3 minus 1.
                setItems(
                    listOf(generateHeaderGroup())
                        .plus(
                            listOf(
                                DialogItemsGroup(
                                    listSupportMails.mapIndexed { position, mail ->
                                        mapSupportMailToDialogItem(
                                            mail,
                                            isLast = position == listSupportMails.size - 1
                                        )
                                    }
                                )
                            )
                        )
                        .plus(listOf(generateCancelButtonGroup()))
                )

                // Header and cancel items carry no e-mail address
                onItemSelected = onItemSelected@{
                    // Returning here skips both the analytics event and the mail app for the
                    // header and cancel items.
                    if (it.code == ITEM_CODE_CANCEL || it.code == ITEM_CODE_CONTACT) return@onItemSelected

                    // The event is recorded before the null check, so a mail item with no address
                    // still counts.
                    AnalyticalService.trackEvent(MetricType.CALL_SUPPORT.value)
                    it.code?.let { email -> startActivitiesManager.openAppSendMail(email) }
                }
            }
        )
    }

    private fun generateHeaderGroup(): DialogItemsGroup {
        val contactTitle =
            translationsRepository.findTranslationInCache("support.mail.contact")
        // The header item is marked as a header and coloured with the palette's POLLAR5 colour. It
        // is flagged last because it is the only item in its group.
        return DialogItemsGroup(
            items =
            listOf(
                DialogItemPresModel(
                    code = ITEM_CODE_CONTACT,
                    title = contactTitle,
                    isHeader = true,
                    textColor = themeRepository.findColor(ColorCodes.POLLAR5),
                    isLast = true
                )
            )
        )
    }

    private fun generateCancelButtonGroup() =
        DialogItemsGroup(
            items =
            listOf(
                DialogItemPresModel(
                    title =
                    translationsRepository.findTranslationInCache(
                        "support.mail.cancel"
                    ),
                    code = ITEM_CODE_CANCEL,
                    isLast = true
                )
            )
        )

    /**
     * No button code is set, so the selection handler decides by code alone.
     */
    private fun mapSupportMailToDialogItem(supportMail: SupportMail, isLast: Boolean = false) =
        DialogItemPresModel(title = supportMail.name, code = supportMail.email, isLast = isLast)

    companion object {
        private const val ITEM_CODE_CANCEL = "ITEM_CODE_CANCEL"
        private const val ITEM_CODE_CONTACT = "ITEM_CODE_CANCEL"
    }
}
