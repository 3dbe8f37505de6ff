/*
 * Builds a support-contacts popup from the social links, phone numbers and e-mail addresses held
 * by the user session, and shows it through the screens manager. Each contact becomes an item. The
 * item's code holds the link, number or address, and its button code names the action. The
 * selection callback reads the button code and opens the browser, phone app or mail app with that
 * code. A separate translated cancel item carries no button code, so it starts nothing.
 */
package ru.velnevan.app.services.support_contacts

import ru.velnevan.app.managers.activities.StartActivitiesManager
import ru.velnevan.app.ui.dialogs.items_popup.ItemsPopup
import ru.velnevan.base.screens_manager.ScreensManager
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.network.models.SupportMail
import ru.velnevan.data.api.network.models.SupportPhone
import ru.velnevan.data.api.network.models.SupportSocial
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.widgets.select_title.DialogItemPresModel
import ru.velnevan.widgets.select_title.DialogItemsGroup

class ContactsServiceImpl(
    private val screensManager: ScreensManager,
    private val startActivitiesManager: StartActivitiesManager,
    private val userSession: UserSession,
    private val translationInteractor: TranslationInteractor
) : ContactsService {

    /**
     * The three lists are read from the session once, when the service is built. Later calls reuse
     * these references and do not read the session again.
     */
    private val listSupportSocials = userSession.supportSocials
    private val listSupportMails = userSession.supportEmails
    private val listSupportPhone = userSession.supportPhones

    override fun showContactsSelector() {
        screensManager.showScreen(
            ItemsPopup().apply {
                // Two groups are passed. The first holds all contacts in order: socials, then
                // phones, then mails. The second is the cancel group. Only the final mail is
                // flagged last: with mails [a, b], position 1 equals size 2 minus 1, so b gets
                // isLast. With no mails, no item in the first group is flagged.
                setItems(listOf(
                    DialogItemsGroup(
                        listSupportSocials
                            .map {
                                mapSocialsToDialogItem(it)
                            } +
                                listSupportPhone
                                    .map {
                                        mapPhoneToDialogItem(it)
                                    }
                                + listSupportMails.mapIndexed { position, mail ->
                            mapMailToDialogItem(
                                mail, isLast = position == listSupportMails.size - 1
                            )
                        }
                    )
                ) + listOf(generateCancelButtonGroup()))

                // The button code tells which action to run with the item's code
                onItemSelected = {
                    when (it.buttonCode) {
                        // Items with a null code are ignored. The cancel item has no button code,
                        // so it matches no branch.
                        ITEM_CODE_CALL -> it.code?.let { phone ->
                            startActivitiesManager.openPhoneApp(
                                phone
                            )
                        }
                        ITEM_CODE_MAIL -> it.code?.let { email ->
                            startActivitiesManager.openAppSendMail(
                                email
                            )
                        }
                        ITEM_CODE_SOCIAL -> it.code?.let { url ->
                            startActivitiesManager.openBrowser(
                                url
                            )
                        }
                    }
                }
            }
        )
    }

    private fun mapSocialsToDialogItem(supportSocial: SupportSocial) =
        DialogItemPresModel(
            title = supportSocial.socialName,
            code = supportSocial.url,
            buttonCode = ITEM_CODE_SOCIAL
        )

    private fun mapPhoneToDialogItem(supportPhone: SupportPhone) =
        DialogItemPresModel(
            title = supportPhone.name,
            code = supportPhone.phone,
            buttonCode = ITEM_CODE_CALL
        )

    /**
     * isLast defaults to false, so only the caller's position check marks the end of the contact
     * group.
     */
    private fun mapMailToDialogItem(supportMail: SupportMail, isLast: Boolean = false) =
        DialogItemPresModel(
            title = supportMail.name,
            code = supportMail.email,
            isLast = isLast,
            buttonCode = ITEM_CODE_MAIL
        )

    /**
     * The text comes from the translation cache under the contacts.cancel key. The item is the
     * only one in its group, so it is flagged last.
     */
    private fun generateCancelButtonGroup() = DialogItemsGroup(
        items = listOf(
            DialogItemPresModel(
                title = translationInteractor.findTranslationInCache("contacts.cancel"),
                code = ITEM_CODE_CANCEL,
                isLast = true
            )
        )
    )

    companion object {
        // Only CALL, MAIL and SOCIAL are used as button codes. CANCEL is used as the cancel item's
        // code.
        private const val ITEM_CODE_CANCEL = "ITEM_CODE_CANCEL"
        private const val ITEM_CODE_MAIL = "ITEM_CODE_MAIL"
        private const val ITEM_CODE_CALL = "ITEM_CODE_CALL"
        private const val ITEM_CODE_SOCIAL = "ITEM_CODE_SOCIAL"
    }
}
