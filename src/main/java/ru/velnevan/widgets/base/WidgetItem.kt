/*
 * One row: its model plus a layout resource that also serves as its view type.
 */
package ru.velnevan.widgets.base

interface WidgetItem {

    val itemData: ItemData

    val res: Int
}
