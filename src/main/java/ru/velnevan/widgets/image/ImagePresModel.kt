/*
 * Carries the image source string, possibly null, that ImageItemWidget loads.
 */
package ru.velnevan.widgets.image

import ru.velnevan.widgets.base.ItemData

class ImagePresModel(
    val title: String?,
) : ItemData
