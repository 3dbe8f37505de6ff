/*
 * Holds one guarantee file's url, name, extension and description, plus a replaceable click
 * callback.
 */
package ru.velnevan.widgets.guarantee

import ru.velnevan.widgets.base.ItemData

class GuaranteePresModel(
    val url: String,
    val name: String,
    val extension: String,
    val description: String
) : ItemData {

    var onClick: (GuaranteePresModel) -> Unit = {}
}
