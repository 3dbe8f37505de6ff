/*
 * Selected analyses with their combined price, given both as a number and formatted.
 */
package ru.velnevan.data.api.network.models

class AnalyzesBasket(
	val items: List<Analysis>? = null,
	val totalPriceFormat: String? = null,
	val totalPrice: Int? = null,
	val currency: String? = null,
)
