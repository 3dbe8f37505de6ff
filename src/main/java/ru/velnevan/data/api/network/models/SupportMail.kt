/*
 * Gson model of a support contact; each field is read from the JSON key of the same name.
 */
package ru.velnevan.data.api.network.models

import com.google.gson.annotations.SerializedName

class SupportMail(
    @SerializedName("id")
    val id: Long,
    @SerializedName("email")
    val email: String,
    @SerializedName("name")
    val name: String
)
