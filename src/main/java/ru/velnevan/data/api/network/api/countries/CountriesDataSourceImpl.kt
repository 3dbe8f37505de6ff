/*
 * Wraps the countries GET in executeWithResponse and returns its data. It throws a bare Exception
 * when the response reports failure or has no data.
 */
package ru.velnevan.data.api.network.api.countries

import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.models.Country

internal class CountriesDataSourceImpl(
    private val countriesApi: CountriesApi,
) : CountriesDataSource, RetrofitDataSource {

    override fun loadCountriesFromServer(): List<Country> {
        val response = executeWithResponse { countriesApi.getCountries() }
        if (!response.success) {
            throw Exception()
        }
        return response.data ?: throw Exception()
    }
}
