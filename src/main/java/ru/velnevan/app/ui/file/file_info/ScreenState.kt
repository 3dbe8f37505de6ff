/*
 * These are the only screen states. Content carries the mapped file, while Loading and Error carry
 * no data.
 */
package ru.velnevan.app.ui.file.file_info

sealed class ScreenState {

    object Loading : ScreenState()

    class Content(val item: FilePresModel) : ScreenState()

    object Error : ScreenState()
}
