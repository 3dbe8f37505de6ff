/*
 * Converts a network Country into a CountryPresModel, putting 0 for a missing id and an empty
 * string for a missing name or code.
 */
package ru.velnevan.app.ui.select_country

import ru.velnevan.data.api.network.models.Country
import ru.velnevan.widgets.countries.CountryPresModel

class CountryToPresModelMapper {

    fun map(from: Country) : CountryPresModel {
        return CountryPresModel(
            id = from.id ?: 0L,
            title = from.name ?: "",
            phoneCode = from.code ?: ""
        )
    }

}
