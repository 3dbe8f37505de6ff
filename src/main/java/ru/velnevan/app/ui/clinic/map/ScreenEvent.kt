/*
 * One-off view actions: show a clinic's details, or respond to a location request.
 */
package ru.velnevan.app.ui.clinic.map

import ru.velnevan.data.api.network.models.Clinic

sealed class ScreenEvent() {
    class ShowClinic(val clinic: Clinic) : ScreenEvent()
    object Location : ScreenEvent()
}
