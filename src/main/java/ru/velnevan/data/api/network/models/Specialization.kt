/*
 * Gson model of a specialization list item; JSON key image maps to photo, which may be null.
 */
package ru.velnevan.data.api.network.models

import com.google.gson.annotations.SerializedName

class Specialization(
    @SerializedName("id")
    val id: Long,
    @SerializedName("name")
    val name: String,
    @SerializedName("image")
    val photo: String?
)
