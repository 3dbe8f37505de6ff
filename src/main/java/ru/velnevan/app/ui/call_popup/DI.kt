/*
 * Koin module for the call popup. The view model takes callCardId and its collaborators from the
 * container, and each request builds a new mapper.
 */
package ru.velnevan.app.ui.call_popup

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val callPopupScreenModule = module {
    viewModel {
        CallViewModel(
            callCardId = get(),
            callInfoInteractor = get(),
            callPopupToPresModelMapper = get(),
            dialogsManager = get(),
            startActivitiesManager = get()
        )
    }
    factory {
        CallPopupToPresModelMapper()
    }
}
