/*
 * Request body holding a list of FileInfo entries, each carrying its content as a base64 string
 * with only original_name renamed.
 */
package ru.velnevan.data.api.network.requests

import com.google.gson.annotations.SerializedName

import ru.velnevan.data.api.network.models.FileType

data class PostUserFilesCreateRequestBody(
    val files: List<FileInfo>,
) {
    data class FileInfo(
        val title: String,
        val type: FileType,
        val base64: String,
        val mime: String?,
        @SerializedName("original_name")
        val originalName: String,
    )
}
