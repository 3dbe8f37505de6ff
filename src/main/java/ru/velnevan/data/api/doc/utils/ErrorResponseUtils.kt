/*
 * Reverses what RetrofitDataSource does with an error reply: the exception message, which holds
 * the raw error body, is parsed back into an ErrorResponseBody with a new Gson instance.
 */
package ru.velnevan.data.api.doc.utils

import com.google.gson.Gson
import ru.velnevan.data.api.network.responses.ErrorResponseBody

/**
 * Reads an error body back from an exception message; null when the text is no such JSON.
 */
fun String.toErrorResponse(): ErrorResponseBody? = try {
    Gson().fromJson(this, ErrorResponseBody::class.java)
} catch (e: Exception) {
    null
}
