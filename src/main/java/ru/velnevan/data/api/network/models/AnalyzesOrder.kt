/*
 * Placed analysis order with its laboratory, researches, attached files and payment details.
 * externalId is typed Any?, so it takes any JSON value type.
 */
package ru.velnevan.data.api.network.models

class AnalyzesOrder(
	val orderId: Int? = null,
	val externalId: Any? = null,
	val laboratory: AnalysisLaboratory? = null,
	val guaranteeLetter: FileMetadata? = null,
	val researches: List<Researches>? = null,
	val analysisPrepareInfo: String? = null,
	val analysesFiles: List<FileMetadata>? = null,
	val description: String? = null,
	val price: Int? = null,
	val priceFormat: String? = null,
	val notice: String? = null,
	val emc: Emc? = null,
	val pay: Pay? = null,
)
