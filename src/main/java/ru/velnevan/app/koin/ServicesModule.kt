/*
 * Wires the services for calls, chat sockets, notifications, palettes, translations, timezone,
 * calendar, updates and support contacts. Most are singles built on first use; the two socket
 * clients and Timer are factories, so every resolution creates a new object. socketUrl builds each
 * socket's address from HostsManager's current host and API_PATH at the moment the factory runs,
 * using the wss scheme where Retrofit uses https.
 */
package ru.velnevan.app.koin

import androidx.core.app.NotificationManagerCompat
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.scope.Scope
import org.koin.dsl.module
import ru.velnevan.app.android.notifications.NotificationManagerWrapper
import ru.velnevan.app.android.notifications.NotificationManagerWrapperImpl
import ru.velnevan.app.android.services.CallService
import ru.velnevan.app.android.services.CallServiceImpl
import ru.velnevan.app.android.services.IncomingCallService
import ru.velnevan.app.android.services.IncomingCallServiceImpl
import ru.velnevan.app.services.device_timezone.DeviceTimezoneService
import ru.velnevan.app.services.device_timezone.DeviceTimezoneServiceImpl
import ru.velnevan.app.services.dialog_cancel.DialogOverwritingManager
import ru.velnevan.app.services.dialog_cancel.DialogOverwritingManagerImpl
import ru.velnevan.app.services.google_calendar.GoogleCalendarManager
import ru.velnevan.app.services.google_calendar.GoogleCalendarManagerImpl
import ru.velnevan.app.services.support_contacts.ContactsService
import ru.velnevan.app.services.support_contacts.ContactsServiceImpl
import ru.velnevan.app.services.support_emails.ShowSupportEmailsService
import ru.velnevan.app.services.support_emails.ShowSupportEmailsServiceImpl
import ru.velnevan.app.services.support_phones.ShowSupportPhonesService
import ru.velnevan.app.services.support_phones.ShowSupportPhonesServiceImpl
import ru.velnevan.app.services.update.UpdateService
import ru.velnevan.app.services.update.UpdateServiceImpl
import ru.velnevan.app.ui.main.TabBinder
import ru.velnevan.app.ui.main.TabBinderImpl
import ru.velnevan.data.api.network.managers.HostsManager
import ru.velnevan.domain.services.chat.ws.ChatWebSocketClient
import ru.velnevan.domain.services.chat.ws.ChatWebSocketClientImpl
import ru.velnevan.domain.services.chat_assistant.ws.AssistantWebSocketClient
import ru.velnevan.domain.services.chat_assistant.ws.AssistantWebSocketClientImpl
import ru.velnevan.domain.services.mobile_palette.MobilePaletteService
import ru.velnevan.domain.services.mobile_palette.MobilePaletteServiceImpl
import ru.velnevan.domain.services.mobile_palette.ThemeInMemoryDataSource
import ru.velnevan.domain.services.mobile_palette.ThemeInMemoryDataSourceImpl
import ru.velnevan.domain.services.notifications.NotificationsService
import ru.velnevan.domain.services.notifications.NotificationsServiceImpl
import ru.velnevan.domain.services.speaker.SpeakerService
import ru.velnevan.domain.services.speaker.SpeakerServiceImpl
import ru.velnevan.domain.services.translate.TranslateService
import ru.velnevan.domain.services.translate.TranslateServiceImpl
import ru.velnevan.domain.services.translation.TranslationInMemoryDataSource
import ru.velnevan.domain.services.translation.TranslationInMemoryDataSourceImpl
import ru.velnevan.domain.services.webrtc.SignalingService
import ru.velnevan.domain.services.webrtc.SignalingServiceImpl
import ru.velnevan.domain.services.webrtc.sessions.WebRtcSessionManager
import ru.velnevan.domain.services.webrtc.sessions.WebRtcSessionManagerImpl
import ru.velnevan.utils.timer.CoroutineTimer
import ru.velnevan.utils.timer.Timer

/**
 * The services of app/services, app/android and domain/services, the chat sockets, the call and
 * the main screen's tab binder. Singles hold what the app shares (the call, the palette and the
 * translations in memory); each chat screen and each countdown gets its own socket client and
 * timer.
 */
val servicesModule: Module = module {

    // The in-memory data sources take no arguments and are singles, so whichever service fills
    // them and every reader share the same contents for the life of the Koin context.
    single<ThemeInMemoryDataSource> { ThemeInMemoryDataSourceImpl() }
    single<TranslationInMemoryDataSource> { TranslationInMemoryDataSourceImpl() }
    single<MobilePaletteService> { MobilePaletteServiceImpl(get()) }
    single<TranslateService> { TranslateServiceImpl(get(), get()) }
    single<NotificationsService> { NotificationsServiceImpl(get(), get()) }
    single<SpeakerService> { SpeakerServiceImpl(androidContext()) }

    // This is registered under NotificationManagerCompat itself, with no interface, so any
    // constructor that takes that type receives this one instance.
    single { NotificationManagerCompat.from(androidContext()) }
    single<NotificationManagerWrapper> { NotificationManagerWrapperImpl(androidContext()) }
    single<IncomingCallService> { IncomingCallServiceImpl(androidContext(), get(), get()) }
    // SignalingServiceImpl, WebRtcSessionManagerImpl and CallServiceImpl are singles, so every
    // screen that resolves them works with the same objects during a call.
    single<SignalingService> { SignalingServiceImpl() }
    single<WebRtcSessionManager> { WebRtcSessionManagerImpl(androidContext(), get(), get()) }
    single<CallService> { CallServiceImpl(get(), get(), get(), get()) }

    // The sockets sit beside the REST paths of their chats (chat/..., assistant/...) on the host
    // current when the screen opens; the client adds token and chatId to the URL.
    factory<ChatWebSocketClient> { ChatWebSocketClientImpl(socketUrl("chat/ws"), get()) }
    factory<AssistantWebSocketClient> {
        AssistantWebSocketClientImpl(socketUrl("assistant/ws"), get())
    }
    // Because this is a factory, each holder gets its own CoroutineTimer instead of sharing one
    // countdown.
    factory<Timer> { CoroutineTimer() }

    // DeviceTimezoneServiceImpl, GoogleCalendarManagerImpl and UpdateServiceImpl also take the
    // context; the remaining get() calls match their constructor parameters by type.
    single<DeviceTimezoneService> {
        DeviceTimezoneServiceImpl(androidContext(), get(), get(), get(), get())
    }
    single<DialogOverwritingManager> { DialogOverwritingManagerImpl(get(), get(), get(), get()) }
    single<GoogleCalendarManager> {
        GoogleCalendarManagerImpl(androidContext(), get(), get(), get())
    }
    single<ContactsService> { ContactsServiceImpl(get(), get(), get(), get()) }
    single<ShowSupportEmailsService> {
        ShowSupportEmailsServiceImpl(get(), get(), get(), get(), get())
    }
    single<ShowSupportPhonesService> {
        ShowSupportPhonesServiceImpl(get(), get(), get(), get(), get())
    }
    single<UpdateService> { UpdateServiceImpl(androidContext(), get(), get(), get()) }
    // As a single, the same binder is returned wherever TabBinder is resolved.
    single<TabBinder> { TabBinderImpl(get(), get()) }
}

/**
 * This is an extension on Scope so that it can call get() inside a definition lambda. It reads the
 * host on every call and joins the parts with no escaping, so the stored host must already be a
 * bare host name.
 */
private fun Scope.socketUrl(path: String) =
    "wss://${get<HostsManager>().getCurrentHost()}$API_PATH$path"
