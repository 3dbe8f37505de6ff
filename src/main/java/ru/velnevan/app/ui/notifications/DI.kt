/*
 * Registers with Koin the notifications view model, resolving its four dependencies from the
 * graph, plus a factory that builds a new mapper per request.
 */
package ru.velnevan.app.ui.notifications

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val notificationsScreenModule = module {

    viewModel {
        NotificationsViewModel(
            notificationsToPresModelMapper = get(),
            translationInteractor = get(),
            userSession = get(),
            userInteractor = get()
        )
    }

    factory {
        NotificationsToPresModelMapper()
    }

}
