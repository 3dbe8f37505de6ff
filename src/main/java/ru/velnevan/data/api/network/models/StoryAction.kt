/*
 * Optional action on a story item: label, link and colors as raw strings, all nullable. As a data
 * class, it compares by value.
 */
package ru.velnevan.data.api.network.models

import com.google.gson.annotations.SerializedName

data class StoryAction(
    @SerializedName("text")
    val text: String?,
    @SerializedName("link")
    val url: String?,
    @SerializedName("text_color")
    val textColor: String?,
    @SerializedName("background_color")
    val backgroundColor: String?
)
