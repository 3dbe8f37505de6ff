/*
 * Prompts the user to review their time zone: once on first use, and later whenever the device's
 * default zone differs from the one last recorded. checkTimezone picks between the two paths using
 * flags kept in a private shared-preferences file. Both dialogs can switch the main screen to the
 * profile menu and then show the region selection screen. The saved zone is written only by the
 * later path, so comparisons begin one call after the first confirmation.
 */
package ru.velnevan.app.services.device_timezone

import android.content.Context
import java.util.TimeZone
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.ui.select_timezone_region.SelectTimezoneRegionScreen
import ru.velnevan.base.screens_manager.ScreensManager
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.managers.main_navigate.MainScreenNavigateManager
import ru.velnevan.domain.managers.main_navigate.Menu
import ru.velnevan.utils.editSharedPrefs
import ru.velnevan.utils.getSharedPrefs
import ru.velnevan.utils.logD

class DeviceTimezoneServiceImpl(
    private val context: Context,
    private val dialogsManager: DialogsManager,
    private val translationInteractor: TranslationInteractor,
    private val mainScreenContentService: MainScreenNavigateManager,
    private val screensManager: ScreensManager,
) : DeviceTimezoneService {

    /**
     * Example: call 1 shows the initial dialog. Call 2 finds no saved zone, shows nothing and
     * stores e.g. Europe/Moscow. Call 3, with the default now Asia/Tokyo, shows the change dialog
     * and stores Asia/Tokyo.
     */
    override fun checkTimezone() {
        if (!isFirstTimezoneConfirmed()) showConfirmTimezoneDialogIfNeed()
        else startCheckIsTimeZoneChanged()
    }

    private fun startCheckIsTimeZoneChanged() {
        if (isDeviceTimezoneChanged()) {
            dialogsManager.showBasicDialog(
                content = translationInteractor.findTranslationInCache("timezone.dialog.text"),
                positiveActionTitle = translationInteractor.findTranslationInCache("timezone.dialog.button.yes"),
                negativeActionTitle = translationInteractor.findTranslationInCache("timezone.dialog.button.no"),
            ) {
                // Here action 1 leads to the region screen, whereas the initial dialog uses action
                // 0.
                if (it.action == 1) {
                    mainScreenContentService.openMenu(menu = Menu.PROFILE)
                    screensManager.showScreen(SelectTimezoneRegionScreen())
                }
            }
        }
        // Runs whether or not a dialog was shown and whatever the choice, so an unchanged zone
        // does not prompt again on the next call.
        updateLastDeviceTimezone()
    }

    //region First timezone confirmation
    private fun showConfirmTimezoneDialogIfNeed() {
        dialogsManager.showBasicDialog(
            title = translationInteractor.findTranslationInCache("doctor.profile.timezone.title"),
            content = translationInteractor.findTranslationInCache("timezone.dialog.initial.message"),
            positiveActionTitle = translationInteractor.findTranslationInCache("timezone.dialog.button.yes"),
            negativeActionTitle = translationInteractor.findTranslationInCache("timezone.dialog.button.no"),
        ) { itemInfo ->
            if (itemInfo.action == 0) {
                mainScreenContentService.openMenu(menu = Menu.PROFILE)
                screensManager.showScreen(SelectTimezoneRegionScreen())
            }
            // The flag is set for any action the callback receives, so the initial dialog is not
            // offered again once the callback has fired. If it never fires, the next check offers
            // the dialog again.
            context.editSharedPrefs(PREFS_FILE_NAME) {
                putBoolean(PARAM_FIRST_TIMEZONE_CONFIRMED, true)
            }
        }
    }

    private fun isFirstTimezoneConfirmed(): Boolean =
        context.getSharedPrefs(PREFS_FILE_NAME).getBoolean(PARAM_FIRST_TIMEZONE_CONFIRMED, false)
    //endregion

    //region Later timezone confirmation
    private fun getDeviceTimezone(): String = TimeZone.getDefault().id

    private fun isDeviceTimezoneChanged(): Boolean {
        val savedTimezone =
            context.getSharedPrefs(PREFS_FILE_NAME).getString(PARAM_TIMEZONE, null)
        val deviceTimezone = getDeviceTimezone()
        logD(LOG_TAG, "Saved timezone: $savedTimezone")
        logD(LOG_TAG, "Device timezone: $deviceTimezone")
        // A missing saved value counts as unchanged, so the first check after confirmation only
        // records the current zone through updateLastDeviceTimezone.
        return if (savedTimezone == null) false else savedTimezone != deviceTimezone
    }

    private fun updateLastDeviceTimezone() {
        context.editSharedPrefs(PREFS_FILE_NAME) {
            putString(PARAM_TIMEZONE, getDeviceTimezone())
        }
    }
    //endregion

    private companion object {
        const val LOG_TAG = "DeviceTimezoneService"
        /**
         * All keys of this service live in this one preferences file, whose name matches the log
         * tag.
         */
        const val PREFS_FILE_NAME = "DeviceTimezoneService"
        const val PARAM_FIRST_TIMEZONE_CONFIRMED = "PARAM_FIRST_TIMEZONE_CONFIRMED"
        const val PARAM_TIMEZONE = "PARAM_TIMEZONE"
    }
}
