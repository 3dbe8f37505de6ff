/*
 * Pairs a DescriptionItem with the w_item_description_v2 layout resource, exposed through the
 * WidgetItem properties itemData and res.
 */
package ru.velnevan.widgets.description

import android.annotation.SuppressLint
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

@SuppressLint("ParcelCreator")
class DescriptionItemWidget(override val itemData: DescriptionItem) : WidgetItem {

    override val res: Int = R.layout.w_item_description_v2

}
