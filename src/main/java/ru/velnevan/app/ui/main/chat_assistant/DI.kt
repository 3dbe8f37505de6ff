/*
 * Registers the Koin dependency module for the chat assistant screen. It declares the message
 * mapper and the view model as factories, so each lookup builds a new instance. The view model
 * takes its eleven collaborators from the container, and one of them is the mapper declared just
 * above it.
 */
package ru.velnevan.app.ui.main.chat_assistant

import org.koin.dsl.module
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.managers.photo_picker.camera.CameraPhotoPicker
import ru.velnevan.app.managers.photo_picker.gallery.GalleryPhotoPicker
import ru.velnevan.domain.interactor.assistant.AssistantInteractor
import ru.velnevan.domain.interactor.chat.ChatInteractor
import ru.velnevan.domain.interactor.user.UserInteractor
import ru.velnevan.domain.managers.files.FilePickerManager
import ru.velnevan.domain.managers.files.OpenFileManager
import ru.velnevan.domain.services.chat_assistant.ws.AssistantWebSocketClient
import ru.velnevan.utils.timer.Timer

val chatMainFragmentModule = module {

    // With factory, each view model created gets its own mapper rather than a shared singleton.
    factory { ChatMessagesToPresModelMapper() }

    factory {
        // Every type named in these get calls must be registered in some loaded Koin module, or
        // this lookup throws when the view model is requested.
        ChatAssistantViewModel(
            assistantWebSocketClient = get<AssistantWebSocketClient>(),
            dialogsManager = get<DialogsManager>(),
            cameraPhotoPicker = get<CameraPhotoPicker>(),
            galleryPhotoPicker = get<GalleryPhotoPicker>(),
            filePicker = get<FilePickerManager>(),
            openFileManager = get<OpenFileManager>(),
            assistantInteractor = get<AssistantInteractor>(),
            chatInteractor = get<ChatInteractor>(),
            timer = get<Timer>(),
            userInteractor = get<UserInteractor>(),
            chatMessagesToPresModelMapper = get<ChatMessagesToPresModelMapper>(),
        )
    }
}
