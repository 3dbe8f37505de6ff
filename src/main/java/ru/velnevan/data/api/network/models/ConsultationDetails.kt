/*
 * Holds full details of one consultation and sorts its status into new, active and complete
 * groups. These groups overlap: WAITING counts as both new and active. Every nested class is
 * Serializable too, so the whole object can be serialized.
 */
package ru.velnevan.data.api.network.models

import java.io.Serializable

import org.joda.time.LocalDate
import org.joda.time.LocalDateTime
import ru.velnevan.data.api.network.models.ConsultationStatus.*

class ConsultationDetails(
	val id: Long,
	val roomId: String,
	val chatId: Long,
	val isPaid: Boolean,
	val isDuty: Boolean,
	val channel: Channel? = null,
	val status: ConsultationStatus,
	val orderStatus: Int,
	val specializationId: Long,
	val specializationName: String,
	val slot: AppointmentSlot,
	val doctor: DoctorInfo,
	val emc: Medcard,
	val clinic: Clinic,
	val documentPublicId: String?,
	val completeDate: LocalDateTime?,
	var userIdsAccepted: Boolean,
	var canRepeatOrder: Boolean?,
	val isAssistant: Boolean,
	val doctorFake: Boolean,
	val canNotClosed: Boolean
) : Serializable {
	// True only when the slot date equals the device's local date today.
	fun isToday() = slot.slotDate == LocalDate.now()
	fun isNew(): Boolean = listOf(NEW, WAITING).contains(status)
	fun isActive(): Boolean = listOf(WAITING, CONNECTED, BMM_CREATE, BMM_OPEN).contains(status)
	// BMM_CANCELED and BMM_CLOSE count as complete here along with ENDED and FILLED.
	fun isComplete(): Boolean = listOf(ENDED, FILLED, BMM_CANCELED, BMM_CLOSE).contains(status)

	// UNKNOWN is a separate member, and the channel field may also be null.
	enum class Channel {
		AUDIO, VIDEO, UNKNOWN
	}
	
	class DoctorInfo(
		val id: Long,
		val photo: String?,
		val firstName: String?,
		val middleName: String?,
		val lastName: String?,
		var isFavorite: Boolean,
		val experience: Int?
	) : Serializable

	class Clinic(
		val name: String,
		val address: String?,
		val logo: String?,
		val latitude: Double?,
		val longitude: Double?
	) : Serializable

	class Medcard(
		val id: Long?,
		val name: String?,
		val middleName: String?,
		val lastName: String?
	) : Serializable
}
