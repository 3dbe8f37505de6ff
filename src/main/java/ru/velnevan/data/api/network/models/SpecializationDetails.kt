/*
 * Fuller specialization record than Specialization, with the same id, name and image-to-photo
 * mapping plus title and description. Every field except id is nullable.
 */
package ru.velnevan.data.api.network.models

import com.google.gson.annotations.SerializedName

class SpecializationDetails(
    @SerializedName("id")
    val id: Long,
    @SerializedName("name")
    val name: String?,
    @SerializedName("image")
    val photo: String?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("description")
    val description: String?
)
