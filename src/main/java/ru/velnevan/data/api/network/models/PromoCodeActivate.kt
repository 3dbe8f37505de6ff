/*
 * Result of activating a promo code. Every field is nullable and defaults to null.
 */
package ru.velnevan.data.api.network.models

class PromoCodeActivate(
    val flow: RegistrationFlow? = null,
    val alreadyRegister: Boolean? = null,
    val esiaUrl: String? = null
)
