/*
 * Nullable texts, phone and button title, all null by default.
 */
package ru.velnevan.data.api.network.models

class CallPartner(
    val title: String? = null,
    val subTitle: String? = null,
    val description: String? = null,
    val phone: String? = null,
    val btnTitle: String? = null
)
