/*
 * Declares a lookup for the list of countries, exposed as a Flow.
 */
package ru.velnevan.domain.interactor

import kotlinx.coroutines.flow.Flow

import ru.velnevan.data.api.network.models.Country

interface CountriesInteractor {
    fun getCountries(): Flow<List<Country>>
}
