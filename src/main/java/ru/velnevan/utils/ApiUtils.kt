/*
 * Wraps a file as a multipart form part named "file", picking the content type from the file's
 * extension.
 */
package ru.velnevan.utils

import java.io.File

import okhttp3.Headers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

fun File.toMultipartFormData() : MultipartBody.Part {
    // The match is case-sensitive, so "PDF" or "JPG" falls through to the else branch.
    val mime = when (extension) {
        "pdf" -> "application/pdf"
        "doc" -> "application/msword"
        "docx" -> "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
        "png" -> "image/png"
        "jpg" -> "image/jpg"
        "gif" -> "image/gif"
        "xls" -> "application/vnd.ms-excel"
        "xlsx" -> "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
        "txt" -> "text/plain"
        "jpeg" -> "image/jpeg"
        else -> ""
    }

    // For report.pdf the header reads form-data; name="file"; filename="report.pdf" and the body
    // is sent as application/pdf.
    return MultipartBody.Part.create(
        Headers.headersOf("Content-Disposition", "form-data; name=\"file\"; filename=\"$name\""),
        asRequestBody(mime.toMediaTypeOrNull())
    )
}
