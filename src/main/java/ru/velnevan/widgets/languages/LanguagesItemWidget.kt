/*
 * Couples a LanguagePresModel with the w_item_languages layout id exposed as res.
 */
package ru.velnevan.widgets.languages

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class LanguagesItemWidget(
    override val itemData: LanguagePresModel
) : WidgetItem {
    override val res: Int = R.layout.w_item_languages
}
