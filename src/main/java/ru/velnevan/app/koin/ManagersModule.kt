/*
 * Registers every app-wide manager with Koin as a single bound to its interface, so consumers ask
 * for the interface type and never see the implementation class. Nothing is built when the module
 * loads: Koin creates each instance the first time something resolves it, then hands out that same
 * object, so declaration order here does not matter. Each untyped get() is resolved by the type of
 * the matching constructor parameter. A parameter whose type has no definition in any loaded
 * module fails when it is first resolved, not at startup. androidContext() works only when Koin
 * was started with an Android context.
 */
package ru.velnevan.app.koin

import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module
import ru.velnevan.app.managers.DownloadFileManager
import ru.velnevan.app.managers.DownloadFileManagerImpl
import ru.velnevan.app.managers.activities.StartActivitiesManager
import ru.velnevan.app.managers.activities.StartActivitiesManagerImpl
import ru.velnevan.app.managers.deeplinks.resolver.DeepLinkResolver
import ru.velnevan.app.managers.deeplinks.resolver.DeepLinkResolverImpl
import ru.velnevan.app.managers.deeplinks.screen.DeeplinkShowScreen
import ru.velnevan.app.managers.deeplinks.screen.DeeplinkShowScreenImpl
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.managers.dialogs.DialogsManagerImpl
import ru.velnevan.app.managers.file.FileManager
import ru.velnevan.app.managers.file.FileManagerImpl
import ru.velnevan.app.managers.photo_picker.PhotoPicker
import ru.velnevan.app.managers.photo_picker.PhotoPickerImpl
import ru.velnevan.app.managers.photo_picker.camera.CameraPhotoPicker
import ru.velnevan.app.managers.photo_picker.camera.CameraPhotoPickerImpl
import ru.velnevan.app.managers.photo_picker.gallery.GalleryPhotoPicker
import ru.velnevan.app.managers.photo_picker.gallery.GalleryPhotoPickerImpl
import ru.velnevan.app.managers.push.PushMessagesManager
import ru.velnevan.app.managers.push.PushMessagesManagerImpl
import ru.velnevan.app.managers.save_pdf.SaveDocumentPdfInFileManager
import ru.velnevan.app.managers.save_pdf.SaveDocumentPdfInFileManagerImpl
import ru.velnevan.base.screens_manager.ScreensManager
import ru.velnevan.base.screens_manager.ScreensManagerImpl
import ru.velnevan.domain.managers.biometric.BiometricService
import ru.velnevan.domain.managers.biometric.BiometricServiceImpl
import ru.velnevan.domain.managers.calendar.CalendarManager
import ru.velnevan.domain.managers.calendar.CalendarManagerImpl
import ru.velnevan.domain.managers.clinic_filter.ClinicFilterManager
import ru.velnevan.domain.managers.clinic_filter.ClinicFilterManagerImpl
import ru.velnevan.domain.managers.files.FilePickerManager
import ru.velnevan.domain.managers.files.FilePickerManagerImpl
import ru.velnevan.domain.managers.files.FilesManager
import ru.velnevan.domain.managers.files.FilesManagerImpl
import ru.velnevan.domain.managers.files.OpenFileManager
import ru.velnevan.domain.managers.files.OpenFileManagerImpl
import ru.velnevan.domain.managers.formatter.DateTimeFormatterManager
import ru.velnevan.domain.managers.formatter.DateTimeFormatterManagerImpl
import ru.velnevan.domain.managers.formatter.FileSizeFormatterManager
import ru.velnevan.domain.managers.formatter.FileSizeFormatterManagerImpl
import ru.velnevan.domain.managers.location.LocationManager
import ru.velnevan.domain.managers.location.LocationManagerImpl
import ru.velnevan.domain.managers.main_navigate.MainScreenNavigateManager
import ru.velnevan.domain.managers.main_navigate.MainScreenNavigateManagerImpl
import ru.velnevan.domain.managers.network.NetworkConnectionManager
import ru.velnevan.domain.managers.network.NetworkConnectionManagerImpl
import ru.velnevan.domain.managers.parser.IncomingMessagesParser
import ru.velnevan.domain.managers.parser.IncomingMessagesParserImpl
import ru.velnevan.domain.managers.permissions.AndroidPermissionsManager
import ru.velnevan.domain.managers.permissions.AndroidPermissionsManagerImpl
import ru.velnevan.domain.managers.pin_code.PinCodeManager
import ru.velnevan.domain.managers.pin_code.PinCodeManagerImpl
import ru.velnevan.domain.managers.refresh_id.RefreshId
import ru.velnevan.domain.managers.refresh_id.RefreshIdImpl
import ru.velnevan.domain.managers.valid_esia.ValidEsiaManager
import ru.velnevan.domain.managers.valid_esia.ValidEsiaManagerImpl
import ru.velnevan.domain.observer.StoryScreenActiveObserver
import ru.velnevan.domain.observer.StoryScreenActiveObserverImpl
import ru.velnevan.utils.getSharedPrefs

/**
 * The managers of app/managers, domain/managers and base, and the stories observer. All are single:
 * AppActivity hands the activity to several of them (init) and they pass state between screens
 * (filter, navigation, refresh ids, the PIN, the picked file).
 */
val managersModule: Module = module {

    // As a single, every screen and manager that asks for ScreensManager shares this one
    // ScreensManagerImpl instance.
    single<ScreensManager> { ScreensManagerImpl() }
    single<DialogsManager> { DialogsManagerImpl() }
    // androidContext() returns the context handed to Koin at startup; it is read once, when this
    // single is first created.
    single<AndroidPermissionsManager> { AndroidPermissionsManagerImpl(androidContext()) }
    // The two get() calls match StartActivitiesManagerImpl's parameters by type, so adding or
    // removing a constructor parameter means changing the number of get() calls to match.
    single<StartActivitiesManager> { StartActivitiesManagerImpl(get(), get()) }
    single<PhotoPicker> { PhotoPickerImpl(get(), get()) }
    single<CameraPhotoPicker> { CameraPhotoPickerImpl(get(), get()) }
    single<GalleryPhotoPicker> { GalleryPhotoPickerImpl(get()) }
    single<FilePickerManager> { FilePickerManagerImpl(get()) }
    single<OpenFileManager> { OpenFileManagerImpl() }
    single<FilesManager> { FilesManagerImpl(androidContext()) }
    single<FileManager> { FileManagerImpl() }
    // DownloadFileManagerImpl and SaveDocumentPdfInFileManagerImpl each take the context plus two
    // resolved dependencies; being singles, every caller goes through the same instance.
    single<DownloadFileManager> { DownloadFileManagerImpl(androidContext(), get(), get()) }
    single<SaveDocumentPdfInFileManager> {
        SaveDocumentPdfInFileManagerImpl(androidContext(), get(), get())
    }
    single<BiometricService> { BiometricServiceImpl(androidContext()) }
    single<StoryScreenActiveObserver> { StoryScreenActiveObserverImpl() }
    single<PinCodeManager> {
        // The preferences name is fixed here, so every call on the single PIN manager, whether it
        // saves or checks, works against the same store.
        PinCodeManagerImpl(androidContext().getSharedPrefs("PinCodeManager"), get())
    }
    single<NetworkConnectionManager> { NetworkConnectionManagerImpl(androidContext()) }
    single<LocationManager> { LocationManagerImpl(androidContext(), get()) }
    single<CalendarManager> { CalendarManagerImpl() }
    // These three are built with no arguments and held as singles. A value one screen puts into
    // ClinicFilterManager, MainScreenNavigateManager or RefreshId is therefore the one the next
    // screen reads, until the Koin context is stopped.
    single<ClinicFilterManager> { ClinicFilterManagerImpl() }
    single<MainScreenNavigateManager> { MainScreenNavigateManagerImpl() }
    single<RefreshId> { RefreshIdImpl() }
    single<ValidEsiaManager> { ValidEsiaManagerImpl(get()) }
    single<DateTimeFormatterManager> { DateTimeFormatterManagerImpl(get()) }
    single<FileSizeFormatterManager> { FileSizeFormatterManagerImpl() }
    single<IncomingMessagesParser> { IncomingMessagesParserImpl(get()) }
    // PushMessagesManagerImpl needs five resolved dependencies; each is created on demand the
    // first time this manager is resolved.
    single<PushMessagesManager> { PushMessagesManagerImpl(get(), get(), get(), get(), get()) }
    single<DeeplinkShowScreen> {
        // There are nine get() calls, each typed by the matching parameter of
        // DeeplinkShowScreenImpl. All nine are resolved, and built if not yet created, the first
        // time DeeplinkShowScreen is requested.
        DeeplinkShowScreenImpl(get(), get(), get(), get(), get(), get(), get(), get(), get())
    }
    single<DeepLinkResolver> { DeepLinkResolverImpl(get(), get(), get()) }
}
