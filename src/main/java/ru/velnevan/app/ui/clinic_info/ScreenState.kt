/*
 * Popup states: loading, clinic content to show, or navigation to appeal or doctors.
 */
package ru.velnevan.app.ui.clinic_info

import ru.velnevan.widgets.clinic.ClinicPresModel

sealed class ScreenState {
    object Loading : ScreenState()
    class Content(val item: ClinicPresModel) : ScreenState()
    object Appeal : ScreenState()
    object Doctors : ScreenState()
}
