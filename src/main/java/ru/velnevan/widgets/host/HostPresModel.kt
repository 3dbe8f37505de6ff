/*
 * Describes one host by its title and whether it is current, with a click callback.
 */
package ru.velnevan.widgets.host

import ru.velnevan.widgets.base.ItemData

class HostPresModel(
    val title: String,
    val current: Boolean
) : ItemData {
    var onClick: (String) -> Unit = {}
}
