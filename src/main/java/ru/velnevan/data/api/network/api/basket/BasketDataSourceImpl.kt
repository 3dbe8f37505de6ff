/*
 * Implements basket operations by building the matching BasketApi call inside executeWithResponse
 * from RetrofitDataSource and unwrapping the wrapped response. The four model-returning methods
 * share one pattern: an unsuccessful response or a missing data payload raises a plain Exception
 * with no message, so callers must be ready to catch it. Clearing differs, because it returns the
 * Boolean from checkForSuccess instead of throwing.
 */
package ru.velnevan.data.api.network.api.basket

import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.checkForSuccess
import ru.velnevan.data.api.network.models.BasketInfo
import ru.velnevan.data.api.network.models.CreateOrder
import ru.velnevan.data.api.network.requests.PostBasketAddDutySlotRequestBody
import ru.velnevan.data.api.network.requests.PostBasketAddSlotRequestBody

class BasketDataSourceImpl(private val basketApi: BasketApi) : BasketDataSource, RetrofitDataSource {
    override fun addSlotAndSpecializationToBasket(
        slotId: Long, specializationId: Long, appointmentTypeId: Long
    ): BasketInfo {
        // appointmentTypeId is sent in the request under the name receptionTypeId.
        val response = executeWithResponse {
            basketApi.postBasketAddSlot(
                PostBasketAddSlotRequestBody(
                    slotId = slotId,
                    specializationId = specializationId,
                    receptionTypeId = appointmentTypeId
                )
            )
        }
        if (!response.success) {
            throw Exception()
        }
        // Checking data after success guards against a successful reply with an empty payload.
        return response.data ?: throw Exception()
    }

    override fun addDutySlotToBasket(medcardId: Long?, specializationId: Long): BasketInfo {
        val response = executeWithResponse {
            basketApi.postBasketAddDutySlot(PostBasketAddDutySlotRequestBody(medcardId, specializationId))
        }
        if (!response.success) {
            throw Exception()
        }
        return response.data ?: throw Exception()
    }

    override fun createOrderBasketAutoPay(): CreateOrder {
        val response = executeWithResponse(basketApi::getBasketAutoPay)
        if (!response.success) {
            throw Exception()
        }
        return response.data ?: throw Exception()
    }

    override fun createOrderBasketPay(orderId: String): CreateOrder {
        // orderId goes through unchanged as the query parameter of basket/pay.
        val response = executeWithResponse { basketApi.getBasketPay(orderId) }
        if (!response.success) {
            throw Exception()
        }
        return response.data ?: throw Exception()
    }

    override fun clearBasket(): Boolean {
        // Only the success check matters here, and no payload is read.
        val response = executeWithResponse(basketApi::postBasketClean)
        return response.checkForSuccess()
    }
}
