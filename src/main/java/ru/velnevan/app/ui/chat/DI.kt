package ru.velnevan.app.ui.chat

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val chatScreenModule = module {
    // Parameters are destructured by position, so callers must pass clientId, dialogId and
    // isSupport in exactly this order.
    viewModel { (clientId: Long, dialogId: Long, isSupport: Boolean) ->
        ChatViewModel(
            clientId = clientId,
            dialogId = dialogId,
            isSupport = isSupport,
            chatInteractor = get(),
            userInteractor = get(),
            chatWebSocketClient = get(),
            mobilePalettesInteractor = get(),
            dialogsManager = get(),
            cameraPhotoPicker = get(),
            galleryPhotoPicker = get(),
            timer = get(),
            filePickerManager = get(),
            openFileManager = get(),
            dateTimeFormatterManager = get(),
            translationInteractor = get(),
            communicationInteractor = get(),
            communicationMapper = get(),
            mapper = get(),
            resalesInteractor = get(),
            ordersInteractor = get(),
            gson = get(),
            callService = get()
        )
    }
    // Factories give each injection a fresh mapper instance rather than a shared one.
    factory { ChatMessagesToPresModelMapper() }
    factory { CommunicationMapper() }
}
