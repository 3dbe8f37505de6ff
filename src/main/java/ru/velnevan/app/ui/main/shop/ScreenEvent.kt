/*
 * Sealed set of screen events, each carrying its data: a product id with image, products with id
 * lists, a product to close with, or nothing for login.
 */
package ru.velnevan.app.ui.main.shop

import ru.velnevan.data.api.network.models.Product
import ru.velnevan.widgets.product.shop.ShopProductPresModel

sealed class ScreenEvent {
    class ProductInfo(val id: Long, val imageUrl: String?) : ScreenEvent()
    class BankCard(val emc: List<Long>, val product: ShopProductPresModel) : ScreenEvent()
    class SelectMedcards(val product: ShopProductPresModel) : ScreenEvent()
    class Close(val item: Product): ScreenEvent()
    object Login : ScreenEvent()
}
