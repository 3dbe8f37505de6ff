/*
 * Response whose payload is a nullable list of plain strings.
 */
package ru.velnevan.data.api.network.responses

class GetDoctorsIdCalendarResponseBody(success: Boolean = false, data: List<String>? = null):
    BaseResponse<List<String>?>(data, success)
