/*
 * A named timezone with an id and an integer timezone value.
 */
package ru.velnevan.data.api.network.models

class Timezone(
        val id: Long,
        val name: String,
        val timezone: Int
)
