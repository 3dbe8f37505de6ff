/*
 * Reason for cancelling an appointment, with a flag for whether it is entered manually.
 */
package ru.velnevan.data.api.network.models

class AppointmentCancellationReason(
	val id: Long,
	val name: String,
	val isManually: Boolean,
) {

	override fun toString() =
		"AppointmentCancellationReason(" +
				"id=$id, " +
				"name='$name', " +
				"isManually='$isManually')"

	/**
	 * Equality and hash use only id, so two reasons with the same id but different names count as
	 * equal and collapse to one in a set.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other?.javaClass != javaClass) return false

		other as AppointmentCancellationReason

		if (id != other.id) return false

		return true
	}

	override fun hashCode() = id.hashCode()
}
