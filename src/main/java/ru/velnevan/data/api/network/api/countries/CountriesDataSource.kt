/*
 * Blocking contract for fetching the list of countries from the server.
 */
package ru.velnevan.data.api.network.api.countries

import ru.velnevan.data.api.network.models.Country

public interface CountriesDataSource {
    fun loadCountriesFromServer(): List<Country>
}
