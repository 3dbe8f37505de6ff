/*
 * Read-only file details ready for display: size and date arrive as formatted strings, and the
 * icon as a drawable resource.
 */
package ru.velnevan.app.ui.file.file_editor

import androidx.annotation.DrawableRes

class FilePresModel (
    val id: Long,
    val url: String,
    @DrawableRes val iconRes: Int,
    val size: String,
    val extension: String,
    val date: String,
    val isImage: Boolean
)
