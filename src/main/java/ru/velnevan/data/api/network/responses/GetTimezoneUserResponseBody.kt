/*
 * Types a response carrying one Timezone. An omitted success is false and an omitted data is null.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Timezone

class GetTimezoneUserResponseBody(
    success: Boolean = false,
    data: Timezone? = null
): BaseResponse<Timezone>(data = data, success = success)
