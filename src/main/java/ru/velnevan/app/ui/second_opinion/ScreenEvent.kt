/*
 * Events the second opinion screen reacts to: opening a file or image, adding a file, success,
 * closing.
 */
package ru.velnevan.app.ui.second_opinion

import ru.velnevan.widgets.file.FilePresModel

sealed class ScreenEvent {
    class File(val item: FilePresModel) : ScreenEvent()
    class Image(val item: FilePresModel) : ScreenEvent()
    object FileAddition : ScreenEvent()
    object Success : ScreenEvent()
    object Close : ScreenEvent()
}
