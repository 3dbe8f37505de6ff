/*
 * Exposes shop operations as Kotlin flows, and each method wraps one suspending call to the shop
 * data source in a cold flow that emits that single result. Nothing is fetched when a method is
 * called. The call runs again on every collection, and a failure reaches the collector as an
 * exception. Two shared flows of Unit let holders of the interactor send signals to whoever
 * collects them.
 */
package ru.velnevan.domain.interactor.shop

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.network.api.shop.ShopDataSource
import ru.velnevan.data.api.network.models.DiscountCoupon
import ru.velnevan.data.api.network.models.Product
import ru.velnevan.data.api.network.models.ProductBuyInfo
import ru.velnevan.data.api.network.models.ProductInfo
import ru.velnevan.data.api.network.models.ShopData
import ru.velnevan.data.api.network.models.ShopProductCategory
import ru.velnevan.data.api.network.models.ShopProductShortInfo
import ru.velnevan.data.api.network.models.Specialization
import ru.velnevan.data.api.network.models.TelecheckupMedcardsInfo

class ShopInteractorImpl(private val shopDataSource: ShopDataSource) : ShopInteractor {

    /**
     * Created with no replay and no buffer, so emit suspends until each current subscriber takes
     * the value, and a value emitted while nobody collects is dropped; the same holds for the flow
     * below.
     */
    override val onProductBought: MutableSharedFlow<Unit> = MutableSharedFlow()
    override val onProductsEmpty: MutableSharedFlow<Unit> = MutableSharedFlow()

    /**
     * Collecting this flow again, for example on retry, repeats the server request, because
     * nothing is cached here.
     */
    override fun getIsShopAvailable(): Flow<ShopData> = flow {
        val isShopAvailable = shopDataSource.loadIsShopAvailable()
        emit(isShopAvailable)
    }

    override fun getProducts(categoryId: Long?): Flow<List<ShopProductShortInfo>> = flow {
        val products = shopDataSource.loadAllProductsFromServer(categoryId)
        emit(products)
    }

    override fun getProductsCategories(): Flow<List<ShopProductCategory>> = flow {
        val categories = shopDataSource.loadProductsCategoriesFromServer()
        emit(categories)
    }

    override fun getMedcardsForProduct(orderId: Long): Flow<TelecheckupMedcardsInfo> = flow {
        val medcards = shopDataSource.loadMedcardsForProduct(orderId)
        emit(medcards)
    }

    override fun getMedcardsForTelecheckup(telecheckupId: Long): Flow<TelecheckupMedcardsInfo> = flow {
        val medcards = shopDataSource.loadMedcardsForTelecheckup(telecheckupId)
        emit(medcards)
    }

    /**
     * Emits the product object that the data source returns after the record ids are attached to
     * the order.
     */
    override fun addedMedcardsForProduct(orderId: Long, emcIdList: List<Long>): Flow<Product> = flow {
        val product = shopDataSource.addedMedcardsForProduct(orderId, emcIdList)
        emit(product)
    }

    /**
     * A null card, promo code or record list is passed through unchanged, and the data source
     * decides how each case is handled.
     */
    override fun buyProduct(
        productId: Long,
        bankCardId: Long?,
        promoCode: String?,
        emcIdList: List<Long>?
    ): Flow<Product> = flow {
        val product = shopDataSource.buyProduct(productId, bankCardId, promoCode, emcIdList)
        emit(product)
    }

    override fun loadBuyInfo(productId: Long, bankCardId: Long?, promoCode: String?): Flow<ProductBuyInfo> = flow {
        val product = shopDataSource.loadBuyInfo(productId, bankCardId, promoCode)
        emit(product)
    }

    /**
     * Unlike loadBuyInfo, this check requires a card id and always sends a record list, so callers
     * must have both before validating a code.
     */
    override fun checkPromoCodeForBuyProduct(
        code: String,
        productId: Long,
        emcIdList: List<Long>,
        bankCardId: Long
    ): Flow<DiscountCoupon> = flow {
        val discountCoupon = shopDataSource.checkPromoCodeForBuyProduct(
            code,
            productId,
            emcIdList,
            bankCardId
        )
        emit(discountCoupon)
    }

    override fun getProductFromServer(productId: Long): Flow<ProductInfo> = flow {
        val productInfo = shopDataSource.loadProductFromServer(productId)
        emit(productInfo)
    }

    override fun getProductSpecializationsFromServer(productId: Long): Flow<List<Specialization>> = flow {
        val specializations = shopDataSource.loadProductSpecializationsFromServer(productId)
        emit(specializations)
    }

}
