/*
 * Nullable redirect string and bind-check flag, both defaulting to null.
 */
package ru.velnevan.data.api.network.models

class BankCardsBind(
    val redirect: String? = null,
    val checkAddBandCard: Boolean? = null
)
