/*
 * Full analysis record with its description and the laboratories offering it; here biomaterial is
 * text, not a flag.
 */
package ru.velnevan.data.api.network.models

class AnalysisDetails(
	val id: Long? = null,
	val name: String? = null,
	val description: Description? = null,
	val biomaterial: String? = null,
	val timeToDone: String? = null,
	val priceFormat: String? = null,
	val laboratories: List<AnalysisLaboratory>? = null,
)
