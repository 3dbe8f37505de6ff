/*
 * Holds an entry whose four fields are all nullable and default to null.
 */
package ru.velnevan.data.api.network.models

class Emc(
    val id: Long? = null,
    val photo: String? = null,
    val name: String? = null,
    val relationShip: String? = null,
)
