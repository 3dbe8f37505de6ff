/*
 * Holds a row's plain header and title, plus SpannableString texts for available and used that can
 * carry their own styling.
 */
package ru.velnevan.widgets.tree_title

import android.text.SpannableString
import ru.velnevan.widgets.base.ItemData

class ThreeTitlePresModel(
        val header: String,
        val title: String,
        val available: SpannableString,
        val used: SpannableString
) : ItemData
