/*
 * Types a response carrying AuthData. Success and data have no defaults, and data cannot be null.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.AuthData

class PostAuthResponseBody(
    success: Boolean,
    data: AuthData
): BaseResponse<AuthData>(data = data, success = success)
