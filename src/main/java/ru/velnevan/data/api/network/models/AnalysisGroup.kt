/*
 * Named group of analyses with an optional picture; every field is optional.
 */
package ru.velnevan.data.api.network.models

class AnalysisGroup(
	val id: Long? = null,
	val name: String? = null,
	val picture: String? = null,
)
