/*
 * Every level is optional, so the error code is reached as data?.error?.code, which is null when
 * any level is missing.
 */
package ru.velnevan.data.api.network.responses

/**
 * Body of a refused request: {"success": false, "data": {"error": {"code": 104, "message": "..."}}}.
 */
class ErrorResponseBody(
    val success: Boolean = false,
    val data: Data? = null,
) {
    class Data(
        val error: Error? = null,
    )

    class Error(
        val code: Int? = null,
        val message: String? = null,
    )
}
