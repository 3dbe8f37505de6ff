/*
 * One item within a story: picture, title and body, each text with an optional color string, plus
 * a read flag and an optional StoryAction. Gson does not enforce Kotlin nullability, so a missing
 * key can still leave a non-null field null.
 */
package ru.velnevan.data.api.network.models

import com.google.gson.annotations.SerializedName

data class StoryContent(
    @SerializedName("id")
    val id: Int,
    @SerializedName("picture")
    val imageUrl: String,
    @SerializedName("name")
    val title: String?,
    @SerializedName("name_color")
    val titleColor: String?,
    @SerializedName("body")
    val description: String,
    @SerializedName("body_color")
    val descriptionColor: String?,
    @SerializedName("read")
    val read: Boolean,
    @SerializedName("action")
    val action: StoryAction?
)
