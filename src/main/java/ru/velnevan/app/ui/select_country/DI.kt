/*
 * Koin module supplying the country picker's view model and a new mapper for each request.
 */
package ru.velnevan.app.ui.select_country

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val selectCountryPopupModule = module {

    viewModel { SelectCountryViewModel(get(), get()) }

    factory { CountryToPresModelMapper() }

}
