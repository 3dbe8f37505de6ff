/*
 * Immutable texts for one description block.
 */
package ru.velnevan.widgets.analyzes.description

import ru.velnevan.widgets.base.ItemData

/**
 * Because description has no default but follows defaulted parameters, a caller that skips
 * bioTitle or term must pass description by name.
 */
class DescriptionPresModel(
    val title: String,
    val bioTitle: String? = null,
    val term: String? = null,
    val description: String?,
    val isShowCard: Boolean
) : ItemData
