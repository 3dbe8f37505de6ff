/*
 * Wraps a shop product model as a list item drawn with the product item layout.
 */
package ru.velnevan.widgets.product.shop

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class ProductItemWidget(
    override val itemData: ShopProductPresModel
) : WidgetItem {
    override val res: Int = R.layout.w_item_product
}
