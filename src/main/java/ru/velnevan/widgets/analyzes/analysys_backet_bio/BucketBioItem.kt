/*
 * Pairs an AnalysisBasketPresModel with the layout resource R.layout.w_basket_bio through the
 * WidgetItem properties itemData and res.
 */
package ru.velnevan.widgets.analyzes.analysys_backet_bio

import ru.velnevan.widgets.R
import ru.velnevan.widgets.analyzes.analysys_backet.AnalysisBasketPresModel
import ru.velnevan.widgets.base.WidgetItem

class BucketBioItem(
	override val itemData: AnalysisBasketPresModel
) : WidgetItem {
	override val res: Int = R.layout.w_basket_bio
}
