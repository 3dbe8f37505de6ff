/*
 * Pairs arbitrary ItemData with the telecheckup carousel layout resource.
 */
package ru.velnevan.widgets.telecheckup

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.WidgetItem

class TelecheckupLayoutWidget(
    override val itemData: ItemData
) : WidgetItem {
    override val res = R.layout.l_widget_telechackup
}
