/*
 * Provides a base activity that binds a set of Koin-injected managers and services to itself,
 * registers their lifecycle observers, and then asks for runtime permissions. Subclasses call
 * setContent to do this wiring. It first casts each manager to its Impl class and hands it this
 * activity, then adds the observers, then starts the permission chain. That chain runs location
 * and notification permissions first and Bluetooth second, and the speaker observer is added only
 * at the end of it. The class also offers helpers for the status bar, a chained WorkManager job
 * and removing the call screen fragment.
 */
package ru.velnevan.app.ui

import android.Manifest
import android.os.Build
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.fragment.app.FragmentTransaction
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import org.koin.android.ext.android.inject
import ru.velnevan.app.R
import ru.velnevan.app.android.services.CallService
import ru.velnevan.app.android.services.IncomingCallService
import ru.velnevan.app.android.workers.AppointmentWorker
import ru.velnevan.app.android.workers.FirebaseWorker
import ru.velnevan.app.android.workers.NotifyWorker
import ru.velnevan.app.managers.activities.StartActivitiesManager
import ru.velnevan.app.managers.activities.StartActivitiesManagerImpl
import ru.velnevan.app.managers.deeplinks.resolver.DeepLinkResolver
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.managers.dialogs.DialogsManagerImpl
import ru.velnevan.app.managers.photo_picker.PhotoPicker
import ru.velnevan.app.managers.photo_picker.PhotoPickerImpl
import ru.velnevan.app.managers.photo_picker.camera.CameraPhotoPicker
import ru.velnevan.app.managers.photo_picker.camera.CameraPhotoPickerImpl
import ru.velnevan.app.managers.photo_picker.gallery.GalleryPhotoPicker
import ru.velnevan.app.managers.photo_picker.gallery.GalleryPhotoPickerImpl
import ru.velnevan.app.services.google_calendar.GoogleCalendarManager
import ru.velnevan.app.services.google_calendar.GoogleCalendarManagerImpl
import ru.velnevan.base.screens_manager.ScreensManager
import ru.velnevan.base.screens_manager.ScreensManagerImpl
import ru.velnevan.domain.managers.biometric.BiometricService
import ru.velnevan.domain.managers.biometric.BiometricServiceImpl
import ru.velnevan.domain.managers.files.FilePickerManager
import ru.velnevan.domain.managers.files.FilePickerManagerImpl
import ru.velnevan.domain.managers.files.OpenFileManager
import ru.velnevan.domain.managers.files.OpenFileManagerImpl
import ru.velnevan.domain.managers.network.NetworkConnectionManager
import ru.velnevan.domain.managers.permissions.AndroidPermissionsManager
import ru.velnevan.domain.managers.permissions.AndroidPermissionsManagerImpl
import ru.velnevan.domain.managers.pin_code.PinCodeManager
import ru.velnevan.domain.managers.pin_code.PinCodeManagerImpl
import ru.velnevan.domain.services.mobile_palette.MobilePaletteService
import ru.velnevan.domain.services.notifications.NotificationsService
import ru.velnevan.domain.services.speaker.SpeakerService
import ru.velnevan.domain.services.translate.TranslateService
import java.util.concurrent.TimeUnit

abstract class AppActivity : AppCompatActivity() {

    companion object {
        /**
         * These two request codes tell the two permission requests apart, and the Bluetooth
         * callback checks its own code before acting.
         */
        private const val REQUEST_CODE_LOCATION_AND_NOTIFICATION = 1012
        private const val REQUEST_CODE_BLUETOOTH = 1014
    }

    /**
     * Koin resolves each delegate lazily, on first access. The protected ones are the same
     * instances that setContent initialises, so subclasses should use them only after that call.
     */
    protected val screensManager by inject<ScreensManager>()
    private val androidPermissionsManager by inject<AndroidPermissionsManager>()
    protected val dialogsManager by inject<DialogsManager>()
    protected val pinCodeManager by inject<PinCodeManager>()
    protected val startActivitiesManager by inject<StartActivitiesManager>()

    private val photoPicker by inject<PhotoPicker>()
    private val cameraPhotoPicker by inject<CameraPhotoPicker>()
    private val galleryPhotoPicker by inject<GalleryPhotoPicker>()
    private val filePicker by inject<FilePickerManager>()
    private val speakerService by inject<SpeakerService>()
    private val openFileService by inject<OpenFileManager>()
    private val themeService by inject<MobilePaletteService>()
    private val translateService by inject<TranslateService>()
    private val biometricService by inject<BiometricService>()
    private val googleCalendarManager by inject<GoogleCalendarManager>()
    protected val networkConnectionService by inject<NetworkConnectionManager>()
    protected val deepLinkResolver by inject<DeepLinkResolver>()
    private val notificationsService by inject<NotificationsService>()
    protected val incomingCallService by inject<IncomingCallService>()
    protected val callService by inject<CallService>()

    /**
     * Each manager must really be its Impl class, or the cast throws ClassCastException. Every
     * Impl gets its init call before any lifecycle observer is added. The screens manager and
     * photo picker also receive container view ids, so those ids are expected in the activity's
     * layout.
     */
    protected fun setContent() {
        (dialogsManager as DialogsManagerImpl).init(this)
        (screensManager as ScreensManagerImpl).init(
            this,
            R.id.vgScreensContainer,
            R.id.vgIncomingCallContainer,
        )
        (androidPermissionsManager as AndroidPermissionsManagerImpl).init(this)
        (startActivitiesManager as StartActivitiesManagerImpl).init(this)
        (photoPicker as PhotoPickerImpl).init(this, R.id.vgScreensContainer)
        (cameraPhotoPicker as CameraPhotoPickerImpl).init(this)
        (galleryPhotoPicker as GalleryPhotoPickerImpl).init(this)
        (filePicker as FilePickerManagerImpl).init(this)
        (openFileService as OpenFileManagerImpl).init(this)
        (biometricService as BiometricServiceImpl).init(this)
        (pinCodeManager as PinCodeManagerImpl).onCreate()
        (googleCalendarManager as GoogleCalendarManagerImpl).init(this)

        // These observers are added in one fixed order, and lifecycle events reach them in that
        // order. The speaker observer is left out here on purpose, because it is added later by
        // the permission flow.
        lifecycle.addObserver(translateService.lifecycleTranslateServiceObserver)
        lifecycle.addObserver(themeService.lifecycleThemeServiceObserver)
        lifecycle.addObserver(filePicker.lifecycleFilePickerObserver)
        lifecycle.addObserver(galleryPhotoPicker.lifecycleGalleryPhotoPickerObserver)
        lifecycle.addObserver(photoPicker.getLifecyclePhotoPickerObserver())
        lifecycle.addObserver(cameraPhotoPicker.lifecycleCameraPhotoPickerObserver)
        lifecycle.addObserver(pinCodeManager.lifecyclePinCodeServiceObserver)
        lifecycle.addObserver(networkConnectionService.lifecycleNetworkConnectionServiceObserver)
        lifecycle.addObserver(notificationsService.lifecycleNotificationsServiceObserver)
        // This call comes last, so the first permission dialog appears only after every manager
        // has been bound to this activity.
        requestPermissionsForLocationAndNotifications()
    }

    private fun requestPermissionsForLocationAndNotifications() {
        // The list depends on the SDK level. On API 33 it holds fine location, coarse location and
        // notifications. On API 28 it holds fine location, coarse location and the overlay
        // permission. On API 29 to 32 it holds only the two location permissions.
        val permissions = listOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
        ) + (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            listOf(Manifest.permission.POST_NOTIFICATIONS)
        } else {
            emptyList<String>()
        }) + (if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            listOf(Manifest.permission.SYSTEM_ALERT_WINDOW)
        } else {
            emptyList<String>()
        })
        // Bluetooth is requested after this request completes, whatever its result
        androidPermissionsManager.requestPermissions(
            REQUEST_CODE_LOCATION_AND_NOTIFICATION,
            { _, _ ->
                requestPermissionsForBluetooth()
            },
            permissions,
        )
    }

    private fun requestPermissionsForBluetooth() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val permissions = listOf(
                Manifest.permission.BLUETOOTH_CONNECT,
            )
            // Requested only on Android 12 and later; on older versions nothing is asked here and
            // the speaker observer is added directly.
            androidPermissionsManager.requestPermissions(
                REQUEST_CODE_BLUETOOTH,
                { requestCode, isPermissionResultAllowed ->
                    if (requestCode == REQUEST_CODE_BLUETOOTH && isPermissionResultAllowed) {
                        // If the user denies the permission, the speaker observer is never added
                        // during this activity's lifetime.
                        lifecycle.addObserver(speakerService.lifecycleSpeakerServiceObserver)
                    }
                },
                permissions,
            )
        } else {
            lifecycle.addObserver(speakerService.lifecycleSpeakerServiceObserver)
        }
    }

    /**
     * Only the request code is passed to the manager here; the permissions and grant arrays go on
     * to the superclass unchanged.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        (androidPermissionsManager as AndroidPermissionsManagerImpl).onPermissionsResult(requestCode)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * With decor fitting the system windows, content is laid out below the status bar. The status
     * bar turns white, with dark icons so they stay readable against it.
     */
    protected fun showSystemUI() {
        WindowCompat.setDecorFitsSystemWindows(window, true)
        lightStatusBar(true)
        window.statusBarColor = android.graphics.Color.WHITE.toInt()
    }

    /**
     * Passing true gives dark status bar icons for light backgrounds. Passing false gives light
     * icons.
     */
    protected fun lightStatusBar(value: Boolean) {
        WindowCompat.getInsetsController(window, window.decorView).apply {
            isAppearanceLightStatusBars = value
        }
    }

    /**
     * Because the work is unique and uses REPLACE, calling this again cancels any pending chain
     * under the same name and starts a new one. Each then waits for the previous worker to
     * succeed, so if one fails, the workers after it do not run.
     */
    fun runWorks() {
        // The notify worker starts the chain after an initial delay of 6 milliseconds.
        val notifyWorkRequest = OneTimeWorkRequest.Builder(NotifyWorker::class.java)
            .setInitialDelay(6, TimeUnit.MILLISECONDS)
            .build()

        var appointmentRequest = OneTimeWorkRequest.Builder(AppointmentWorker::class.java)
            .build()

        val firebaseRequest = OneTimeWorkRequest.Builder(FirebaseWorker::class.java)
            .build()

        WorkManager.getInstance(this).beginUniqueWork(
            "ru.velnevan.app.docnear",
            ExistingWorkPolicy.REPLACE, notifyWorkRequest)
            .then(appointmentRequest)
            .then(firebaseRequest)
            .enqueue()
    }

    protected fun closeCallScreen() {
        // The call screen is looked up only by its tag, and nothing happens if no fragment carries
        // that tag.
        val f = supportFragmentManager.findFragmentByTag("CALL_SCREEN")
        // The removal is committed synchronously and allows state loss, so it does not throw even
        // after the activity's state has been saved. The fragment is gone as soon as this method
        // returns.
        f?.let { fr ->
            supportFragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .remove(fr)
                .commitNowAllowingStateLoss()
        }
    }
}
