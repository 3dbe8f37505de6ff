/*
 * Screen states: Content carries a FilePresModel, while Error and Loading carry no data.
 */
package ru.velnevan.app.ui.file.file_editor

sealed class ScreenState{
    class Content(val item: FilePresModel): ScreenState()
    object Error: ScreenState()
    object Loading: ScreenState()
}
