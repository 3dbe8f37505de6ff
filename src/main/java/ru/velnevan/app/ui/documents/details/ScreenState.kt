/*
 * Three screen states, of which only Content carries the HTML text.
 */
package ru.velnevan.app.ui.documents.details

sealed class ScreenState {
    object Loading : ScreenState()
    object Error : ScreenState()
    class Content(val text: String) : ScreenState()
}
