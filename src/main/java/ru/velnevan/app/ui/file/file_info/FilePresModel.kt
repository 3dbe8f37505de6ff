/*
 * Holds the display-ready values of one file, filled by the mapper. iconRes is a drawable resource
 * id.
 */
package ru.velnevan.app.ui.file.file_info

import androidx.annotation.DrawableRes

class FilePresModel(
    val id: Long,
    val url: String,
    @DrawableRes val iconRes: Int,
    val name: String,
    val extension: String,
    val date: String,
    val type: String,
    val isImage: Boolean
)
