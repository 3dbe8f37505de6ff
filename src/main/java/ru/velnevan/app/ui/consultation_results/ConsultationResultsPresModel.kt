/*
 * Immutable display model for consultation results: doctor details, start time as text, result
 * items and UI flags.
 */
package ru.velnevan.app.ui.consultation_results

data class ConsultationResultsPresModel(
	val doctor: Doctor,
	val startDateTime: String,
	val canRepeatOrder: Boolean,
	val results: List<ResultsListItemPresModel>,
	val isResults: Boolean,
	val chatButtonText: String,
	val roleAssistant: Boolean,
	val type: Long
) {
	/**
	 * Avatar may be null, while experience and name are always non-null strings.
	 */
	data class Doctor(
		val avatar: String?,
		val experience: String,
		val name: String
	)
}
