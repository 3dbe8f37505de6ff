/*
 * Chat photo upload body: optional base64 content, caption and original file name for one chat
 * message.
 */
package ru.velnevan.data.api.network.requests

import com.google.gson.annotations.SerializedName

data class PostChatMessagePhotoRequestBody(
    val messageId: String,
    val chatId: Long,
    val base64: String?,
    val message: String?,
    @SerializedName("original_name")
    val originalName: String?
)
