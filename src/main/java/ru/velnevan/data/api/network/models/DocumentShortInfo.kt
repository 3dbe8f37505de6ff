/*
 * Gson fills id from the publicId key and title from name; the other properties use their own
 * names.
 */
package ru.velnevan.data.api.network.models

import com.google.gson.annotations.SerializedName

class DocumentShortInfo(
    @SerializedName("publicId")
    val id: String,
    val partnerId: Long?,
    @SerializedName("name")
    val title: String,
    val url: String?,
    val versionId: Long?,
    val type: String,
)
