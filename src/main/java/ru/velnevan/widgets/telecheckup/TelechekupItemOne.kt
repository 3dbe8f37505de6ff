/*
 * Pairs a telecheckup model with the layout used when the carousel holds exactly one card.
 */
package ru.velnevan.widgets.telecheckup

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class TelechekupItemOne(
    override val itemData: TelechackupPresModel
) : WidgetItem {
    override val res = R.layout.l_widget_telechackup_one_item
}
