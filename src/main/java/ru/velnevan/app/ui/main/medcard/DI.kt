/*
 * Koin module for the medcard screen: the view model takes a Long id parameter, and factories
 * build new mappers on each request.
 */
package ru.velnevan.app.ui.main.medcard

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val medcardScreenModule = module {
    viewModel { (id: Long) -> MedcardViewModel(id, get(), get(), get(), get(), get(), get()) }
    factory { MedcardToPresModelMapper() }
    factory { ConsultationToPresModelMapper() }
}
