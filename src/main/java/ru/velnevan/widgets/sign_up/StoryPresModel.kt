/*
 * One story with an image, a title and a read flag; onClick receives only the id.
 */
package ru.velnevan.widgets.sign_up

import ru.velnevan.widgets.base.ItemData

class StoryPresModel (
    val id:Int,
    val imageUrl: String?,
    val title:String,
    val read: Boolean
): ItemData {
    var onClick:(id: Int) -> Unit = {}
}
