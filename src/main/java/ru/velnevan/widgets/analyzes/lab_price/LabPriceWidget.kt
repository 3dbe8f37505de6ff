/*
 * Renders a LaboratoryPricePresModel as a title and price row. init inflates the layout into this
 * LinearLayout and caches both text views, and setData copies the model's two nullable strings
 * into them.
 */
package ru.velnevan.widgets.analyzes.lab_price

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class LabPriceWidget @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet
) : LinearLayout(context, attrs), Widget {

	private lateinit var tvTitle: TranslatableTextDrView
	private lateinit var tvPrice: TranslatableTextDrView

	init {
		LayoutInflater.from(context).inflate(R.layout.w_lab_price, this)
		tvTitle = findViewById(R.id.tvTitle)
		tvPrice = findViewById(R.id.tvPrice)
	}

	override fun setData(item: ItemData) {
		// Any other ItemData type makes this cast throw ClassCastException.
		item as LaboratoryPricePresModel

		item.apply {
			tvTitle.text = title
			tvPrice.text = price
		}
	}

}
