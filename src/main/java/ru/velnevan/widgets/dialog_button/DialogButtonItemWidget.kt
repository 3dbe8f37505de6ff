/*
 * Pairs a MenuItemInfo with the w_item_dialog_button layout resource, exposed through the
 * WidgetItem properties itemData and res.
 */
package ru.velnevan.widgets.dialog_button

import android.annotation.SuppressLint
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

@SuppressLint("ParcelCreator")
class DialogButtonItemWidget(override val itemData: MenuItemInfo) : WidgetItem {

    override val res: Int = R.layout.w_item_dialog_button

}
