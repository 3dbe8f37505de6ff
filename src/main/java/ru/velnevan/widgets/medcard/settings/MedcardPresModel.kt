/*
 * Immutable display data for medcard list items: an optional photo URL, a placeholder drawable
 * resource and text.
 */
package ru.velnevan.widgets.medcard.settings

import ru.velnevan.widgets.base.ItemData

class MedcardPresModel(
    val imageUrl: String? = null,
    val imagePlaceholderResId: Int? = null,
    val text: String? = null
) : ItemData
