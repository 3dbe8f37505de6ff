/*
 * Lets data sources run a Retrofit call synchronously and take its parsed body. A non-2xx reply or
 * a missing body becomes a plain Exception. checkForSuccess reads the success flag of replies that
 * carry no data, with a twin for Java callers.
 */
package ru.velnevan.data.api.network

import retrofit2.Call
import ru.velnevan.data.api.network.responses.EmptyResponseBody

/**
 * Base of the data sources: runs a Retrofit call on the calling thread and hands back the parsed
 * reply. A reply with an HTTP error code throws an Exception whose message is the raw error body,
 * so toErrorResponse can read the server's code and message back from it.
 */
interface RetrofitDataSource {

    fun <T> executeWithResponse(request: () -> Call<T>): T {
        // execute blocks until the reply arrives, so callers must be off the main thread; network
        // failures escape as IOException.
        val response = request().execute()
        if (!response.isSuccessful) {
            // isSuccessful means a 200-299 code. For a 404 whose body is {"success": false, ...},
            // the message is that JSON text; a null error body gives a null message.
            throw Exception(response.errorBody()?.string())
        }
        // A 2xx reply without a body, such as 204 No Content, also throws, with no message.
        return response.body() ?: throw Exception()
    }
}

/**
 * The server's success flag of a reply that carries no data.
 */
fun EmptyResponseBody.checkForSuccess(): Boolean = success

@JvmName("checkResponseForSuccess")
fun checkForSuccess(response: EmptyResponseBody): Boolean = response.checkForSuccess()
