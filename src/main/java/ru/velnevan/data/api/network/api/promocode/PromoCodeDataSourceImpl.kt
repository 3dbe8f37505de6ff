/*
 * Wraps the promo code calls: checking reduces the response to a Boolean through checkForSuccess,
 * while activation needs a successful response with data and throws otherwise.
 */
package ru.velnevan.data.api.network.api.promocode

import ru.velnevan.data.api.network.checkForSuccess
import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.models.PromoCodeActivate
import ru.velnevan.data.api.network.requests.PostPromoCodeActivateRequestBody
import ru.velnevan.data.api.network.requests.PostPromoCodeCheckRequestBody

internal class PromoCodeDataSourceImpl(
    private val promoCodeApi: PromoCodeApi
) : PromoCodeDataSource, RetrofitDataSource {

    override fun checkPromoCode(code: String): Boolean {
        // Nothing is thrown here directly; the Boolean is whatever checkForSuccess reports for the
        // response.
        return executeWithResponse {
            promoCodeApi.postPromoCodeCheck(PostPromoCodeCheckRequestBody(code))
        }.let {
            it.checkForSuccess()
        }
    }

    /**
     * Returns a non-null value even though the interface allows null; an unsuccessful response or
     * missing data both end in a bare Exception.
     */
    override fun activatePromoCode(code: String): PromoCodeActivate {
        val response = executeWithResponse {
            promoCodeApi.postPromoCodeActivate(
                PostPromoCodeActivateRequestBody(code)
            )
        }

        if (!response.success) {
            throw Exception()
        }

        return response.data ?: throw Exception()
    }


}
