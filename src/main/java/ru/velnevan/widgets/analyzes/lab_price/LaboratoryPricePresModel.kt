/*
 * Immutable title and price text for one laboratory row; either may be null.
 */
package ru.velnevan.widgets.analyzes.lab_price

import ru.velnevan.widgets.base.ItemData

class LaboratoryPricePresModel(
	val title: String?,
	val price: String?
) : ItemData
