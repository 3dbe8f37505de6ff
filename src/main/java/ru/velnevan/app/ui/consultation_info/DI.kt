/*
 * Koin bindings for this screen: the view model takes all four arguments from get(), and the
 * mapper is a factory.
 */
package ru.velnevan.app.ui.consultation_info

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val consultationInfoPopupModule = module {
    viewModel { ConsultationInfoViewModel(get(), get(), get(), get()) }
    factory { DoctorToPresModelMapper() }
}
