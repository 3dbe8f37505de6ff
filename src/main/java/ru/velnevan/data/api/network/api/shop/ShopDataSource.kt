/*
 * Contract for the shop operations the data layer offers: availability, product and category
 * listings, product details and specializations, buying with an optional card, promo code and emc
 * ids, and adding or loading medcards.
 */
package ru.velnevan.data.api.network.api.shop

import ru.velnevan.data.api.network.models.DiscountCoupon
import ru.velnevan.data.api.network.models.Product
import ru.velnevan.data.api.network.models.ProductBuyInfo
import ru.velnevan.data.api.network.models.ProductInfo
import ru.velnevan.data.api.network.models.ShopData
import ru.velnevan.data.api.network.models.ShopProductCategory
import ru.velnevan.data.api.network.models.ShopProductShortInfo
import ru.velnevan.data.api.network.models.Specialization
import ru.velnevan.data.api.network.models.TelecheckupMedcardsInfo

interface ShopDataSource {

    fun addedMedcardsForProduct(orderId: Long, emcIdList: List<Long>): Product

    /**
     * Only productId is required, and the defaults let a purchase go ahead without a card, a promo
     * code or an emc id list.
     */
    fun buyProduct(
        productId: Long,
        bankCardId: Long? = null,
        promoCode: String? = null,
        emcIdList: List<Long>? = null,
    ): Product

    /**
     * Unlike buyProduct, every argument is required here, including the emc id list and the bank
     * card id.
     */
    fun checkPromoCodeForBuyProduct(
        code: String,
        productId: Long,
        emcIdList: List<Long>,
        bankCardId: Long,
    ): DiscountCoupon

    /**
     * A null categoryId is the default, matching the optional category query in ShopApi.
     */
    fun loadAllProductsFromServer(categoryId: Long? = null): List<ShopProductShortInfo>

    fun loadBuyInfo(
        productId: Long,
        bankCardId: Long? = null,
        promoCode: String? = null,
    ): ProductBuyInfo

    fun loadIsShopAvailable(): ShopData

    fun loadMedcardsForProduct(orderId: Long): TelecheckupMedcardsInfo

    fun loadMedcardsForTelecheckup(telecheckupId: Long): TelecheckupMedcardsInfo

    fun loadProductFromServer(productId: Long): ProductInfo

    fun loadProductsCategoriesFromServer(): List<ShopProductCategory>

    fun loadProductSpecializationsFromServer(productId: Long): List<Specialization>
}
