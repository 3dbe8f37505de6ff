/*
 * Wraps one optional TelecheckupMedcardsInfo, the same payload type as
 * GetShopProductsIdEmcResponseBody, with success defaulting to false and data to null.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.TelecheckupMedcardsInfo

class GetShopProductsIdEmcForUpdateResponseBody(
    success: Boolean = false,
    data: TelecheckupMedcardsInfo? = null
) : BaseResponse<TelecheckupMedcardsInfo>(data = data, success = success)
