/*
 * Data for one analysis group tile, with a click callback that the widget invokes with the model
 * itself.
 */
package ru.velnevan.widgets.analyzes.groups_analyzes

import ru.velnevan.widgets.base.ItemData

class AnalysisGroupPresModel(
	val id: Long,
	val picUrl: String,
	val title: String
) : ItemData {
	/**
	 * Defaults to a no-op, so a click does nothing until a caller assigns this.
	 */
	var onClick: (item: AnalysisGroupPresModel) -> Unit = {}
}
