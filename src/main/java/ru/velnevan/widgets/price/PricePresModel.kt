/*
 * Price text plus a no-argument callback that runs when its action is tapped.
 */
package ru.velnevan.widgets.price

import ru.velnevan.widgets.base.ItemData

class PricePresModel(
    val price: String
)   : ItemData {
    var onClick: () -> Unit = {}
}
