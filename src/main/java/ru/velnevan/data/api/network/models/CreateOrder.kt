/*
 * Describes a created order: a document id, an order id, the booked slot, a clinic with
 * coordinates and a doctor. Every field is nullable and defaults to null.
 */
package ru.velnevan.data.api.network.models

import org.joda.time.LocalDate
import org.joda.time.LocalTime

class CreateOrder (
    val documentPublicId: String? = null,
    val orderId: Long? = null,
    val slot: Slot? = null,
    val clinic: Clinic? = null,
    val doctor: String? = null
) {
    class Clinic (
        val name: String? = null,
        val address: String? = null,
        val latitude: Double? = null,
        val longitude: Double? = null
    )

    /**
     * The price is kept as text rather than as a number, and slotLength is an integer whose unit
     * is not stated here.
     */
    class Slot (
        val id: Long? = null,
        val slotDate: LocalDate? = null,
        val slotTimeFrom: LocalTime? = null,
        val slotTimeTo: LocalTime? = null,
        val slotLength: Int? = null,
        val price: String? = null,
        val receptionTypeId: Long? = null,
        val receptionTypeName: String? = null
    )
}
