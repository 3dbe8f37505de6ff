/*
 * Declares the shop operations, each returning a Flow. The operations list categories and products
 * and load a product's details and specializations. They also prepare and complete a purchase with
 * an optional bank card, promo code and medical card ids, attach medical cards to an order, and
 * report whether the shop is available. The two mutable shared flows carry Unit signals, so any
 * holder of the interface can both emit into them and collect from them.
 */
package ru.velnevan.domain.interactor.shop

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import ru.velnevan.data.api.network.models.DiscountCoupon
import ru.velnevan.data.api.network.models.Product
import ru.velnevan.data.api.network.models.ProductBuyInfo
import ru.velnevan.data.api.network.models.ProductInfo
import ru.velnevan.data.api.network.models.ShopData
import ru.velnevan.data.api.network.models.ShopProductCategory
import ru.velnevan.data.api.network.models.ShopProductShortInfo
import ru.velnevan.data.api.network.models.Specialization
import ru.velnevan.data.api.network.models.TelecheckupMedcardsInfo

interface ShopInteractor {

    /**
     * The Unit value carries no data; only the arrival of the event matters.
     */
    val onProductBought: MutableSharedFlow<Unit>

    val onProductsEmpty: MutableSharedFlow<Unit>

    fun getProductsCategories(): Flow<List<ShopProductCategory>>

    /**
     * categoryId defaults to null, so callers may omit it.
     */
    fun getProducts(
        categoryId: Long? = null
    ): Flow<List<ShopProductShortInfo>>

    fun getProductFromServer(productId: Long): Flow<ProductInfo>

    fun getProductSpecializationsFromServer(productId: Long): Flow<List<Specialization>>

    /**
     * bankCardId and promoCode default to null, so buy info can be requested with a product id
     * alone.
     */
    fun loadBuyInfo(
        productId: Long,
        bankCardId: Long? = null,
        promoCode: String? = null
    ): Flow<ProductBuyInfo>

    fun getMedcardsForTelecheckup(telecheckupId: Long): Flow<TelecheckupMedcardsInfo>

    /**
     * This takes an order id, while the telecheckup variant above takes a telecheckup id; both
     * return the same info type.
     */
    fun getMedcardsForProduct(orderId: Long): Flow<TelecheckupMedcardsInfo>

    fun addedMedcardsForProduct(
        orderId: Long,
        emcIdList: List<Long>
    ): Flow<Product>

    /**
     * Unlike buyProduct, every argument here is required, including the bank card and medical card
     * ids.
     */
    fun checkPromoCodeForBuyProduct(
        code: String,
        productId: Long,
        emcIdList: List<Long>,
        bankCardId: Long
    ): Flow<DiscountCoupon>

    fun buyProduct(
        productId: Long,
        bankCardId: Long? = null,
        promoCode: String? = null,
        emcIdList: List<Long>? = null
    ): Flow<Product>

    fun getIsShopAvailable(): Flow<ShopData>
}
