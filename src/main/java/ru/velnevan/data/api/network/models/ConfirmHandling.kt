/*
 * Serializable set of required appointment fields; date and times stay unparsed strings.
 */
package ru.velnevan.data.api.network.models

import java.io.Serializable

class ConfirmHandling(
	val specializationId: Long,
	val clinicId: String,
	val doctor: String,
	val date: String,
	val timeTo: String,
	val timeFrom: String
) : Serializable
