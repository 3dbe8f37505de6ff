/*
 * Kind of appointment with a display price, linked to a reception type through receptionTypeId.
 */
package ru.velnevan.data.api.network.models

class AppointmentType(
	val id: Long,
	val type: String,
	val description: String,
	val price: String,
	val receptionTypeId: Long,
) {

	override fun toString() =
		"AppointmentType(" +
				"id=$id, " +
				"type='$type', " +
				"description='$description', " +
				"price='$price', " +
				"receptionTypeId=$receptionTypeId)"

	/**
	 * Only id is compared, which matches hashCode, so two types with id 5 are equal even if their
	 * prices differ.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other?.javaClass != javaClass) return false

		other as AppointmentType

		if (id != other.id) return false

		return true
	}

	override fun hashCode() = id.hashCode()

	/**
	 * Known receptionTypeId values, for comparing against the field of the same name.
	 */
	companion object {
		const val RECEPTION_TYPE_ID_ONLINE = 1L
		const val RECEPTION_TYPE_ID_CLINIC = 2L
		const val RECEPTION_TYPE_ID_HYBRID = 3L
	}
}
