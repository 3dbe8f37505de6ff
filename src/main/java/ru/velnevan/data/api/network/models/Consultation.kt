/*
 * Describes one consultation as its slot, doctor, medical card and status, with small nested types
 * for specialization, doctor and card. The two checks read only slotDate and status.
 */
package ru.velnevan.data.api.network.models

import org.joda.time.LocalDate
import org.joda.time.LocalTime
import ru.velnevan.data.api.network.models.ConsultationStatus.*

class Consultation(
	val id: Long,
	val slotDate: LocalDate,
	val slotTimeFrom: LocalTime,
	val slotTimeTo: LocalTime,
	val slotLength: Int,
	val slotSpecialization: Specialization,
	val doctor: Doctor,
	val orderId: Long?,
	val documentPublicId: String?,
	val userIdsAccepted: Boolean,
	val roomId: String,
	val chatId: Long,
	val status: ConsultationStatus,
	val emc: Medcard,
	val type: ConsultationType,
	val color: String?,
	val isAssistant: Boolean,
	val doctorFake: Boolean,
	val canNotClosed: Boolean?,
	val laboratory: Laboratory? = null
) {
	// Compares against the device's current local date, so the result changes at local midnight.
	fun isToday() = slotDate == LocalDate.now()
	// Only ENDED and FILLED count as complete; every other status yields false.
	fun isComplete(): Boolean = listOf(ENDED, FILLED).contains(status)

	class Specialization(
		val id: Long,
		val name: String,
		val photo: String?
	)

	class Doctor(
		val id: Long,
		val fullName: String,
		val photo: String?,
		val specializations: List<String>
	)

	class Medcard(
		val id: Long,
		val name: String?,
		val middleName: String?,
		val lastName: String?,
		val photo: String?
	)
}
