/*
 * Declares the shop endpoints as Retrofit calls: shop availability, product listing and
 * categories, a single product and its specializations, emc reads and updates, purchase,
 * pre-purchase info and discount-coupon checks. GET calls take only path or query values, while
 * each POST call sends a request-body object. Every method returns an unexecuted Call, so nothing
 * reaches the network until a caller executes or enqueues it.
 */
package ru.velnevan.data.api.network.api.shop

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

import ru.velnevan.data.api.network.requests.PostShopProductIdEmcRequestBody
import ru.velnevan.data.api.network.requests.PostShopProductsBuyInfoRequestBody
import ru.velnevan.data.api.network.requests.PostShopProductsBuyRequestBody
import ru.velnevan.data.api.network.requests.PostShopProductsDiscountCouponCheckRequestBody
import ru.velnevan.data.api.network.responses.GetShopCheckResponseBody
import ru.velnevan.data.api.network.responses.GetShopProductsCategoriesResponseBody
import ru.velnevan.data.api.network.responses.GetShopProductsIdEmcForUpdateResponseBody
import ru.velnevan.data.api.network.responses.GetShopProductsIdEmcResponseBody
import ru.velnevan.data.api.network.responses.GetShopProductsIdResponseBody
import ru.velnevan.data.api.network.responses.GetShopProductsIdSpecializationsResponseBody
import ru.velnevan.data.api.network.responses.GetShopProductsResponseBody
import ru.velnevan.data.api.network.responses.PostShopProductsBuyInfoResponseBody
import ru.velnevan.data.api.network.responses.PostShopProductsBuyResponseBody
import ru.velnevan.data.api.network.responses.PostShopProductsDiscountCouponCheckResponseBody
import ru.velnevan.data.api.network.responses.PostShopProductsIdEmcResponseBody

interface ShopApi {

    @GET("shop/check")
    fun getShopCheck(): Call<GetShopCheckResponseBody>

    @GET("shop/products")
    fun getShopProducts(
        @Query("category_id") categoryId: Long? = null,
    ): Call<GetShopProductsResponseBody>

    @GET("shop/products/categories")
    fun getShopProductsCategories(): Call<GetShopProductsCategoriesResponseBody>

    @GET("shop/products/{id}")
    fun getShopProductsId(@Path("id") id: Long): Call<GetShopProductsIdResponseBody>

    @GET("shop/products/{id}/emc")
    fun getShopProductsIdEmc(
        @Path("id") productId: Long,
    ): Call<GetShopProductsIdEmcResponseBody>

    /**
     * The {id} segment is filled from the orderId argument, and the for-update suffix separates
     * this read from the plain emc GET.
     */
    @GET("shop/products/{id}/emc/for-update")
    fun getShopProductsIdEmcForUpdate(
        @Path("id") orderId: Long,
    ): Call<GetShopProductsIdEmcForUpdateResponseBody>

    @GET("shop/products/{id}/specializations")
    fun getShopProductsIdSpecializations(
        @Path("id") id: Long,
    ): Call<GetShopProductsIdSpecializationsResponseBody>

    /**
     * Shares its URL with the emc GET above; only the POST method and the request body set it
     * apart, and {id} comes from orderId.
     */
    @POST("shop/products/{id}/emc")
    fun postShopProductIdEmc(
        @Path("id") orderId: Long,
        @Body body: PostShopProductIdEmcRequestBody,
    ): Call<PostShopProductsIdEmcResponseBody>

    @POST("shop/products/buy")
    fun postShopProductsBuy(
        @Body body: PostShopProductsBuyRequestBody,
    ): Call<PostShopProductsBuyResponseBody>

    /**
     * Fetches buy info with a POST that carries its parameters in the body, on a path separate
     * from the buy call.
     */
    @POST("shop/products/buy/info")
    fun postShopProductsBuyInfo(
        @Body body: PostShopProductsBuyInfoRequestBody,
    ): Call<PostShopProductsBuyInfoResponseBody>

    @POST("shop/products/discount-coupon/check")
    fun postShopProductsDiscountCouponCheck(
        @Body body: PostShopProductsDiscountCouponCheckRequestBody,
    ): Call<PostShopProductsDiscountCouponCheckResponseBody>
}
