/*
 * Koin module for the analyses order screen, registering its view model and a mapper factory.
 * Every view model dependency is resolved by type through get().
 */
package ru.velnevan.app.ui.analyzes_order

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module
import ru.velnevan.app.managers.DownloadFileManager
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.services.support_phones.ShowSupportPhonesService
import ru.velnevan.domain.interactor.analyzes.AnalyzesInteractor

val analyzesOrderScreenModule: Module = module {

    viewModel {
        AnalyzesOrderViewModel(
            analyzesId = get(),
            analyzesInteractor = get<AnalyzesInteractor>(),
            analyzesToPresModelMapper = get(),
            showSupportPhonesService = get<ShowSupportPhonesService>(),
            downloadFileManager = get<DownloadFileManager>(),
            dialogsManager = get<DialogsManager>()
        )
    }

    // A new mapper is built on each resolution.
    factory {
        AnalyzesToPresModelMapper()
    }

}
