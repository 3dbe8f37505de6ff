/*
 * Bundles dialog row models so one list entry renders them together.
 */
package ru.velnevan.widgets.select_title

import ru.velnevan.widgets.base.ItemData

class DialogItemsGroup(val items:List<DialogItemPresModel>):ItemData
