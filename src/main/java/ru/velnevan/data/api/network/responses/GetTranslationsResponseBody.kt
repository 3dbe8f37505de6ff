/*
 * Types a response whose data maps String keys to String values. Data and success are passed to
 * BaseResponse by position.
 */
package ru.velnevan.data.api.network.responses

class GetTranslationsResponseBody(
    success: Boolean = false,
    data: Map<String,String>? = null
): BaseResponse<Map<String,String>>(data, success)
