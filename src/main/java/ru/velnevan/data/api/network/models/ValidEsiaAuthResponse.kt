/*
 * Response to a valid ESIA auth, carrying both tokens and whether the user is already registered.
 */
package ru.velnevan.data.api.network.models

data class ValidEsiaAuthResponse(
		val data: Data
) {

	data class Data(
			val accessToken: String,
			val refreshToken: String,
			val alreadyRegister: Boolean
	)

}
