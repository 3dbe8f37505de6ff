/*
 * Gson model of one story group, with its cover picture, name, read flag and the StoryContent
 * items it holds.
 */
package ru.velnevan.data.api.network.models

import com.google.gson.annotations.SerializedName

class Stories(
    @SerializedName("id")
    val id: Int,
    @SerializedName("picture")
    val imageUrl: String?,
    @SerializedName("name")
    val title: String,
    @SerializedName("read")
    val read: Boolean,
    @SerializedName("content")
    val content: List<StoryContent>
)
