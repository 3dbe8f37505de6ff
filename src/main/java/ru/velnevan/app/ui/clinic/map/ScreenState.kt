/*
 * Screen state: Loading at start, then Content carrying only clinics new to the map.
 */
package ru.velnevan.app.ui.clinic.map

import ru.velnevan.widgets.clinic.ClinicPresModel

sealed class ScreenState {
    class Content(val items: List<ClinicPresModel>) : ScreenState()
    object Loading : ScreenState()
}
