/*
 * Sealed event set with two singleton events and one event that carries a FilePresModel item.
 */
package ru.velnevan.app.ui.main.files

import ru.velnevan.widgets.file.FilePresModel

sealed class ScreenEvent {
    object CloseScreen : ScreenEvent()
    object FileAddition : ScreenEvent()
    class File(val item: FilePresModel) : ScreenEvent()
}
