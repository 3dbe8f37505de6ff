/*
 * Cancellation filter of optional identifiers, each null when not supplied.
 */
package ru.velnevan.data.api.network.models

class ConsultationCancel(
	val specialisationId: Long? = null,
	val doctorId: Long? = null,
	val clinicId: Long? = null,
	val ageGroupId: Long? = null,
	val receptionId: Long? = null
)
