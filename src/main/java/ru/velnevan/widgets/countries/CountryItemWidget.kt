/*
 * Pairs a CountryPresModel with the w_item_country layout resource, exposed through the WidgetItem
 * properties itemData and res.
 */
package ru.velnevan.widgets.countries

import android.annotation.SuppressLint
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

@SuppressLint("ParcelCreator")
class CountryItemWidget(override val itemData: CountryPresModel) : WidgetItem {

    override val res: Int = R.layout.w_item_country

}
