/*
 * Nullable token pair, registration flag, RegistrationFlow and code, all defaulting to null.
 */
package ru.velnevan.data.api.network.models

class AuthData(
    val accessToken: String? = null,
    val refreshToken: String? = null,
    val userRegister: Boolean? = null,
    val flow: RegistrationFlow? = null,
    val code: String? = null
)
