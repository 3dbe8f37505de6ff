/*
 * Describes a partner by id and name; logo may be null, and current has no default.
 */
package ru.velnevan.data.api.network.models

class Partner(
    val id: Long,
    val name: String,
    val logo: String?,
    val current: Boolean
)
