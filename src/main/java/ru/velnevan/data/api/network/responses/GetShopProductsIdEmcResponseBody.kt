/*
 * Wraps one optional TelecheckupMedcardsInfo in BaseResponse; success defaults to false and data
 * to null when omitted.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.TelecheckupMedcardsInfo

class GetShopProductsIdEmcResponseBody(
    success: Boolean = false,
    data: TelecheckupMedcardsInfo? = null
) : BaseResponse<TelecheckupMedcardsInfo>(data = data, success = success)
