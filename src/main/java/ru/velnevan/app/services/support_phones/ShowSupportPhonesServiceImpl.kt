/*
 * Builds and shows a popup listing the support phones stored in the user session, and dials the
 * one the user picks. The popup holds three groups in order: a translated header, one row per
 * phone, and a translated cancel row. Each phone row carries its phone number as its code. The
 * selection handler reads that code back to log an analytics event and open the phone app, and it
 * tells header and cancel rows apart by their constant codes.
 */
package ru.velnevan.app.services.support_phones

import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.managers.activities.StartActivitiesManager
import ru.velnevan.app.ui.dialogs.items_popup.ItemsPopup
import ru.velnevan.base.screens_manager.ScreensManager
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.SupportPhone
import ru.velnevan.domain.interactor.mobile_palettes.MobilePalettesInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.widgets.select_title.DialogItemPresModel
import ru.velnevan.widgets.select_title.DialogItemsGroup

internal class ShowSupportPhonesServiceImpl(
    private val screensManager: ScreensManager,
    private val startActivitiesManager: StartActivitiesManager,
    private val userSession: UserSession,
    private val translationInteractor: TranslationInteractor,
    private val themeRepository: MobilePalettesInteractor
) : ShowSupportPhonesService {
    /**
     * Read once when the service is created, so every later popup uses this same list reference.
     */
    private val listSupportPhone = userSession.supportPhones

    override fun showSupportPhonesSelector(type: MetricType?) {
        val popup = ItemsPopup()

        // Only the final phone row gets isLast: with three phones, index 2 equals 3 - 1. An empty
        // list yields an empty middle group.
        popup.setItems(listOf(
            generateHeaderGroup(),
            DialogItemsGroup(
                listSupportPhone.mapIndexed { index, supportPhone ->
                    mapSupportPhoneToDialogItem(
                        supportPhone,
                        index == listSupportPhone.size - 1
                    )
                }
            ),
            generateCancelButtonGroup()
        ))

        popup.onItemSelected = {
            when {
                // Rows whose code matches either constant do nothing when tapped, and every other
                // row is treated as a phone.
                it.code != ITEM_CODE_CANCEL && it.code != ITEM_CODE_CONTACT -> {
                    // The event depends on the screen passed in, and null or any other type falls
                    // back to a bare call-support event. A missing title is logged as an empty
                    // string.
                    when (type) {
                        MetricType.SCREEN_ENTER_PHONE -> AnalyticalService.trackEvent(
                            MetricType.SCREEN_ENTER_PHONE.value,
                            MetricType.KEY_SUPPORT_CALL.value,
                            it.title ?: ""
                        )
                        MetricType.SCREEN_REGISTRATION -> AnalyticalService.trackEvent(
                            MetricType.SCREEN_REGISTRATION.value,
                            MetricType.KEY_SUPPORT_CALL_REGISTRATION.value,
                            it.title ?: ""
                        )
                        else -> AnalyticalService.trackEvent(MetricType.CALL_SUPPORT.value)
                    }
                    // A row with a null code is still logged but opens no dialer.
                    it.code?.let { code -> startActivitiesManager.openPhoneApp(phone = code) }
                }
            }
        }
        screensManager.showScreen(popup)
    }

    private fun generateHeaderGroup() = DialogItemsGroup(
        items = listOf(
            DialogItemPresModel(
                code = ITEM_CODE_CONTACT,
                title = translationInteractor.findTranslationInCache("support.contact"),
                isLast = true,
                isHeader = true,
                textColor = themeRepository.findColor(ColorCodes.POLLAR5)
            )
        )
    )

    private fun generateCancelButtonGroup() = DialogItemsGroup(
        items = listOf(
            DialogItemPresModel(
                code = ITEM_CODE_CANCEL,
                title = translationInteractor.findTranslationInCache("support.cancel"),
                isLast = true
            )
        )
    )

    /**
     * The phone number is the item code so the selection handler can dial it directly.
     */
    private fun mapSupportPhoneToDialogItem(
        supportPhone: SupportPhone,
        isLast: Boolean
    ) = DialogItemPresModel(
        code = supportPhone.phone,
        title = supportPhone.name,
        isLast = isLast
    )

    private companion object {
        private const val ITEM_CODE_CONTACT = "ITEM_CODE_CANCEL"
        private const val ITEM_CODE_CANCEL = "ITEM_CODE_CANCEL"
    }
}
