/*
 * Holds the category and product widget lists shown as shop content.
 */
package ru.velnevan.app.ui.main.shop

import ru.velnevan.widgets.base.WidgetItem

class ContentPresModel(
    val categories: List<WidgetItem>,
    val products: List<WidgetItem>
)
