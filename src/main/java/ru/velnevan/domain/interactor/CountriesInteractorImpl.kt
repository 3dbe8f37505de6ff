/*
 * Wraps the country data source call in a Flow.
 */
package ru.velnevan.domain.interactor

import kotlinx.coroutines.flow.flow

import ru.velnevan.data.api.network.api.countries.CountriesDataSource

class CountriesInteractorImpl(
    private val countriesDataSource: CountriesDataSource
): CountriesInteractor {

    /**
     * Cold flow: the server load runs on each collection and emits one list.
     */
    override fun getCountries() = flow {
        emit(countriesDataSource.loadCountriesFromServer())
    }

}
