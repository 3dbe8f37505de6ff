/*
 * Display data for one shop product card. Its click callbacks do nothing until the owner assigns
 * them.
 */
package ru.velnevan.widgets.product.shop

import ru.velnevan.widgets.base.ItemData

class ShopProductPresModel(

    val id: Long,

    val imageUrl: String?,

    val title: String,

    val shortDescription: String,

    val price: String,

    val oldPrice: String?,

    val badge: Badge?,

    val priceData: Float

) : ItemData {

    var onClick = fun(_: ShopProductPresModel) {}

    var onClickBuy = fun(_: ShopProductPresModel) {}

    class Badge(
        val text: String,
        val backgroundColor: Int
    )
}
