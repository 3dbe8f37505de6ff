/*
 * Gson model of one bookable time slot: date, start and end time, length, an optional price string
 * and the reception type. Gson has no built-in handling for Joda LocalDate and LocalTime, so these
 * fields need registered type adapters.
 */
package ru.velnevan.data.api.network.models

import com.google.gson.annotations.SerializedName
import org.joda.time.LocalDate
import org.joda.time.LocalTime

class Slot(
    @SerializedName("id")
    val id: Long,
    @SerializedName("slot_date")
    val slotDate: LocalDate,
    @SerializedName("slot_time_from")
    val slotTimeFrom: LocalTime,
    @SerializedName("slot_time_to")
    val slotTimeTo: LocalTime,
    @SerializedName("slot_length")
    val slotLength: Int,
    @SerializedName("price")
    val price: String?,
    @SerializedName("reception_type_id")
    val receptionTypeId: Long,
    @SerializedName("reception_type_name")
    val receptionTypeName: String
)
