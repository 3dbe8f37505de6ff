/*
 * Requires a non-null ProfileProduct list; success is not set here, so BaseResponse's default
 * applies.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.ProfileProduct

class GetProductsResponseBody(
    data: List<ProfileProduct>
) : BaseResponse<List<ProfileProduct>>(data = data)
