/*
 * Registers the Koin module of the search-by-name doctor screen. Its view model takes the order id
 * from the caller's parameters and three interactors from the graph.
 */
@file:JvmName("DIKt")

package ru.velnevan.app.ui.search_doctors

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

val searchDoctorsByNameScreenModule: Module = module {
    // orderId must be given as a Koin parameter when the view model is requested; every other
    // dependency comes from the graph.
    viewModel { (orderId: Long) ->
        SearchDoctorsByNameViewModel(
            telecheckupStepId = orderId,
            telecheckupInteractor = get(),
            favoriteInteractor = get(),
            doctorsInteractor = get()
        )
    }
}
