/*
 * Types a response carrying a Clinic list. An omitted success is false and an omitted data is
 * null.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Clinic

class PostClinicsResponseBody(
    success: Boolean = false,
    data: List<Clinic>? = null
): BaseResponse<List<Clinic>>(data, success)
