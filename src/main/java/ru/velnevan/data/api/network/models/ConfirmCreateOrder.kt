/*
 * Serializable payload of optional identifiers for confirming an order; unset ids default to null,
 * flags to false.
 */
package ru.velnevan.data.api.network.models

import java.io.Serializable

class ConfirmCreateOrder(
	val slotId: Long? = null,
	val specializationId: Long? = null,
	val appointmentTypeId: Long? = null,
	val telecheckupStepId: Long? = null,
	val orderId: String? = null,
	val labId: Long? = null,
	val isDuty: Boolean = false,
	val showChoice: Boolean = false
) : Serializable
