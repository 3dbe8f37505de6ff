/*
 * Types a response carrying a Timezone list. Data is required and non-null, and only success
 * defaults to false.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Timezone

class GetTimezonesResponseBody(
    success: Boolean = false,
    data: List<Timezone>
): BaseResponse<List<Timezone>>(data, success)
