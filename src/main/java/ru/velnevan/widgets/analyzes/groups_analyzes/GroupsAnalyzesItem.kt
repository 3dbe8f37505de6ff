/*
 * Pairs an AnalysisGroupPresModel with the layout resource R.layout.w_categories_analyzes_item
 * through itemData and res.
 */
package ru.velnevan.widgets.analyzes.groups_analyzes

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class GroupsAnalyzesItem(
	override val itemData: AnalysisGroupPresModel
) : WidgetItem {
	override val res: Int = R.layout.w_categories_analyzes_item
}
