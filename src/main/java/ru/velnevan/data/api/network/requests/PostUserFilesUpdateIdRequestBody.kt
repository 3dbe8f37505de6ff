/*
 * Pairs a title with a nested file type made of an id, a code and a title.
 */
package ru.velnevan.data.api.network.requests

data class PostUserFilesUpdateIdRequestBody(
    val title: String,
    val type: FileType,
) {
    data class FileType(
        val id: Long,
        val code: String,
        val title: String,
    )
}
