/*
 * Screen states: Loading at start, Content with the presentation model, or Error.
 */
package ru.velnevan.app.ui.file.image_viewer

import ru.velnevan.widgets.file.FilePresModel

sealed class ScreenState {

    object Loading : ScreenState()

    class Content(val item: FilePresModel) : ScreenState()

    object Error : ScreenState()
}
