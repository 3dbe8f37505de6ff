/*
 * Requires a non-null Product and passes no success flag, so BaseResponse's own default applies.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Product

class GetProductResponseBody(
    data: Product,
) : BaseResponse<Product>(data = data)
