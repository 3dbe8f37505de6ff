/*
 * Two optional logo strings, both defaulting to null, so PartnerLogo() is valid and empty.
 */
package ru.velnevan.data.api.network.models

class PartnerLogo(
    val logo: String? = null,
    val doubleLogo: String? = null
)
