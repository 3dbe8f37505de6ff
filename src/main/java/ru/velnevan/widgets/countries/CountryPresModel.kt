/*
 * Holds one country row's id, title, phone code and last-row flag, plus a click callback that does
 * nothing until assigned.
 */
package ru.velnevan.widgets.countries

import ru.velnevan.widgets.base.ItemData

class CountryPresModel(
    val id: Long,
    val title: String,
    val phoneCode: String,
    val isLast: Boolean = false,
) : ItemData {

    var onClick: (model: CountryPresModel) -> Unit = {}

}
