/*
 * Pairs a ProductDoctorPresModel with the layout resource used to show a doctor card.
 */
package ru.velnevan.widgets.product.doctor

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class ProductDoctorItemWidget(
    override val itemData: ProductDoctorPresModel
) : WidgetItem {
    override val res = R.layout.w_item_product_doctor
}
