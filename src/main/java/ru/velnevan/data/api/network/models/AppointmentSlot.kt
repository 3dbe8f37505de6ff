/*
 * Bookable time window on one date, typed with Joda local date and time; the price comes both
 * formatted and as a nullable number.
 */
package ru.velnevan.data.api.network.models

import org.joda.time.LocalDate
import org.joda.time.LocalTime

class AppointmentSlot(
	val id: Long,
	val slotDate: LocalDate,
	val slotTimeFrom: LocalTime,
	val slotTimeTo: LocalTime,
	val slotLength: Int,
	val isFree: Boolean? = null,
	val price: String? = null,
	val receptionTypeId: Long,
	val receptionTypeName: String,
	val priceValue: Int?,
)
