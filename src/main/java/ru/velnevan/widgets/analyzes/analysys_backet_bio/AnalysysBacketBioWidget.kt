/*
 * Shows an AnalysisBasketPresModel as a row with its name and price: init inflates the row layout
 * into this LinearLayout and caches both text views, and each setData call copies the model's
 * fields into them.
 */
package ru.velnevan.widgets.analyzes.analysys_backet_bio

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.analyzes.analysys_backet.AnalysisBasketPresModel
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class AnalysysBacketBioWidget @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet
) : LinearLayout(context, attrs), Widget {

	private lateinit var tvTitle: TranslatableTextDrView
	private lateinit var tvPrice: TranslatableTextDrView

	init {
		inflate(context, R.layout.w_item_analysis_bio, this)
		tvTitle = findViewById(R.id.tvTitle)
		tvPrice = findViewById(R.id.tvPrice)
	}

	override fun setData(item: ItemData) {
		// Throws ClassCastException for any other ItemData type, and smart-casts item for the
		// lines below.
		item as AnalysisBasketPresModel

		tvTitle.text = item.name
		tvPrice.text = item.price
	}

}
