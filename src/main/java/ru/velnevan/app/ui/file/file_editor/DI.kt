/*
 * Koin module for the file editor, which builds its view model from injected interactors, managers
 * and a metadata mapper.
 */
package ru.velnevan.app.ui.file.file_editor

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.screens_manager.ScreensManager
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.interactor.user.UserInteractor

val fileEditorScreenModule = module {

    // The Long must come from the Koin graph or from parameters passed at injection, because this
    // module declares none.
    viewModel { FileEditorViewModel(
        get<Long>(),
        get<UserInteractor>(),
        get<DialogsManager>(),
        get<TranslationInteractor>(),
        get<ScreensManager>(),
        get<FileMetadataToPresModelMapper>()
    ) }

    // Declared as a factory, so each resolution creates a new mapper.
    factory {
        FileMetadataToPresModelMapper()
    }
}
