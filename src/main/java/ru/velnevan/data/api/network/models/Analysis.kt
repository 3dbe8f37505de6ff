/*
 * Short summary of a lab analysis; every property has a default, so it can be built without
 * arguments.
 */
package ru.velnevan.data.api.network.models

class Analysis(
	val id: Long? = null,
	val name: String? = null,
	val timeToDone: String? = null,
	val biomaterial: Boolean = false,
	val priceFormat: String? = null,
)
