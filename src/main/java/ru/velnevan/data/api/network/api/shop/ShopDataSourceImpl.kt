/*
 * Turns each shop endpoint of ShopApi into a call that returns the response payload or throws.
 * Every method builds a Retrofit call through ShopApi, hands it to executeWithResponse from
 * RetrofitDataSource, and then applies one check: if the result reports success and carries data,
 * that data is returned as is; otherwise a bare Exception is thrown. The write methods first pack
 * their arguments into request body objects, with each argument going to the body field of the
 * same meaning. The class keeps no state beyond the injected ShopApi, so no method here depends on
 * an earlier call.
 */
package ru.velnevan.data.api.network.api.shop

import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.models.DiscountCoupon
import ru.velnevan.data.api.network.models.Product
import ru.velnevan.data.api.network.models.ProductBuyInfo
import ru.velnevan.data.api.network.models.ProductInfo
import ru.velnevan.data.api.network.models.ShopData
import ru.velnevan.data.api.network.models.ShopProductCategory
import ru.velnevan.data.api.network.models.ShopProductShortInfo
import ru.velnevan.data.api.network.models.Specialization
import ru.velnevan.data.api.network.models.TelecheckupMedcardsInfo
import ru.velnevan.data.api.network.requests.PostShopProductIdEmcRequestBody
import ru.velnevan.data.api.network.requests.PostShopProductsBuyInfoRequestBody
import ru.velnevan.data.api.network.requests.PostShopProductsBuyRequestBody
import ru.velnevan.data.api.network.requests.PostShopProductsDiscountCouponCheckRequestBody

/**
 * Internal, so code outside this module reaches it only through ShopDataSource; shopApi is the one
 * collaborator every method calls into.
 */
internal class ShopDataSourceImpl(
    private val shopApi: ShopApi
) : ShopDataSource, RetrofitDataSource {

    override fun loadIsShopAvailable(): ShopData {
        val response = executeWithResponse { shopApi.getShopCheck() }

        // Both failure branches throw the same message-less Exception, so a caller cannot tell an
        // unsuccessful response from a successful one with null data; every method below repeats
        // this shape.
        return if (response.success) {
            response.data ?: throw Exception()
        } else {
            throw Exception()
        }
    }

    /**
     * categoryId is forwarded unchanged, null included, so how a missing category is handled is
     * left to ShopApi.getShopProducts.
     */
    override fun loadAllProductsFromServer(categoryId: Long?): List<ShopProductShortInfo> {
        val response = executeWithResponse { shopApi.getShopProducts(categoryId = categoryId) }

        return if (response.success) {
            response.data ?: throw Exception()
        } else {
            throw Exception()
        }
    }

    override fun loadProductsCategoriesFromServer(): List<ShopProductCategory> {
        val response = executeWithResponse { shopApi.getShopProductsCategories() }

        return if (response.success) {
            response.data ?: throw Exception()
        } else {
            throw Exception()
        }
    }

    /**
     * Looks medcards up by order id through the for-update endpoint, unlike
     * loadMedcardsForTelecheckup below, which uses the plain endpoint.
     */
    override fun loadMedcardsForProduct(orderId: Long): TelecheckupMedcardsInfo {
        val response = executeWithResponse {
            shopApi.getShopProductsIdEmcForUpdate(orderId = orderId)
        }

        return if (response.success) {
            response.data ?: throw Exception()
        } else {
            throw Exception()
        }
    }

    /**
     * The telecheckup id is passed as the product id, so the two ids share one path slot on the
     * API side.
     */
    override fun loadMedcardsForTelecheckup(telecheckupId: Long): TelecheckupMedcardsInfo {
        val response = executeWithResponse {
            shopApi.getShopProductsIdEmc(productId = telecheckupId)
        }

        return if (response.success) {
            response.data ?: throw Exception()
        } else {
            throw Exception()
        }
    }

    /**
     * Sends emcIdList for the order inside PostShopProductIdEmcRequestBody and returns the Product
     * from the reply; an empty list is sent as is.
     */
    override fun addedMedcardsForProduct(orderId: Long, emcIdList: List<Long>): Product {
        val response = executeWithResponse {
            shopApi.postShopProductIdEmc(
                orderId = orderId,
                body = PostShopProductIdEmcRequestBody(
                    emcIdList = emcIdList
                )
            )
        }

        return if (response.success) {
            response.data ?: throw Exception()
        } else {
            throw Exception()
        }
    }

    /**
     * The nullable card id, promo code and emcIdList go into the request body without checks, so
     * whether a null is sent or left out depends on how that body is serialized.
     */
    override fun buyProduct(
        productId: Long,
        bankCardId: Long?,
        promoCode: String?,
        emcIdList: List<Long>?
    ): Product {
        val response = executeWithResponse {
            shopApi.postShopProductsBuy(
                body = PostShopProductsBuyRequestBody(
                    emcIdList = emcIdList,
                    promoCode = promoCode,
                    bankCardId = bankCardId,
                    productId = productId,
                )
            )
        }

        return if (response.success) {
            response.data ?: throw Exception()
        } else {
            throw Exception()
        }
    }

    /**
     * Takes the same product, card and promo code as buyProduct but no emcIdList, and returns
     * ProductBuyInfo from the buy-info endpoint rather than a Product.
     */
    override fun loadBuyInfo(
        productId: Long,
        bankCardId: Long?,
        promoCode: String?
    ): ProductBuyInfo {
        val response = executeWithResponse {
            shopApi.postShopProductsBuyInfo(
                body = PostShopProductsBuyInfoRequestBody(
                    productId = productId,
                    promoCode = promoCode,
                    bankCardId = bankCardId
                )
            )
        }

        return if (response.success) {
            response.data ?: throw Exception()
        } else {
            throw Exception()
        }
    }

    /**
     * Unlike buyProduct, every argument here is non-null; code is sent in the body's promoCode
     * field.
     */
    override fun checkPromoCodeForBuyProduct(
        code: String,
        productId: Long,
        emcIdList: List<Long>,
        bankCardId: Long
    ): DiscountCoupon {
        val response = executeWithResponse {
            shopApi.postShopProductsDiscountCouponCheck(
                body = PostShopProductsDiscountCouponCheckRequestBody(
                    productId = productId,
                    bankCardId = bankCardId,
                    emcIdList = emcIdList,
                    promoCode = code,
                )
            )
        }
        return if (response.success) {
            response.data ?: throw Exception()
        } else {
            throw Exception()
        }
    }

    override fun loadProductFromServer(productId: Long): ProductInfo {
        val response = executeWithResponse { shopApi.getShopProductsId(id = productId) }

        return if (response.success) {
            response.data ?: throw Exception()
        } else {
            throw Exception()
        }
    }

    /**
     * The payload list is returned as received, so an empty list comes back empty instead of
     * throwing.
     */
    override fun loadProductSpecializationsFromServer(productId: Long): List<Specialization> {
        val response = executeWithResponse {
            shopApi.getShopProductsIdSpecializations(id = productId)
        }

        return if (response.success) {
            response.data ?: throw Exception()
        } else {
            throw Exception()
        }
    }
}
