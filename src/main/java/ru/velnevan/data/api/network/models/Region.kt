/*
 * Plain server model of a region: its id and name.
 */
package ru.velnevan.data.api.network.models

class Region(
    val id: Long,
    val name: String,
)
