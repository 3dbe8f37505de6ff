/*
 * Carries one clinic appointment's display strings and metro stations as list item data.
 */
package ru.velnevan.widgets.clinic.appointment

import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.metro.MetroPresModel

class ClinicAppointment(
    val clinicId: Long,
    val clinicRating: String,
    val clinicIcon: String?,
    val clinicTitle: String,
    val clinicAddress: String,
    val metroStations: List<MetroPresModel>,
    val price: String,
    val time: String
) : ItemData {
    /**
     * Does nothing until the owner assigns it, and is called with clinicId.
     */
    var onClick: (clinicId: Long) -> Unit = {}
}
