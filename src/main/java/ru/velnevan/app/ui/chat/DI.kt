/*
 * Registers the chat screen's dependencies in a Koin module. ChatViewModel is built from three
 * runtime parameters plus injected collaborators, and the two mappers it uses are registered
 * alongside it.
 */
package ru.velnevan.app.ui.chat

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val chatScreenModule = module {
    // The three parameters are positional, so callers must pass them in this order: clientId
    // becomes chatId, dialogId becomes consultationId, and isSupport becomes secondOpinion.
    viewModel { (clientId: Long, dialogId: Long, isSupport: Boolean) ->
        ChatViewModel(
            chatId = clientId,
            consultationId = dialogId,
            secondOpinion = isSupport,
            chatInteractor = get(),
            userInteractor = get(),
            chatWebSocketClient = get(),
            palettesInteractor = get(),
            dialogsManager = get(),
            cameraPhotoPicker = get(),
            galleryPhotoPicker = get(),
            timer = get(),
            filePicker = get(),
            openFileManager = get(),
            dateTimeFormatter = get(),
            translationInteractor = get(),
            communicationInteractor = get(),
            communicationMapper = get(),
            chatMessagesToPresModelMapper = get(),
            resaleInteractor = get(),
            orderInteractor = get(),
            gson = get(),
            callService = get()
        )
    }
    // factory creates a new mapper instance on every get() call instead of sharing one.
    factory { ChatMessagesToPresModelMapper() }
    factory { CommunicationMapper() }
}
