/*
 * States of the document screen, where Content carries the document's HTML.
 */
package ru.velnevan.app.ui.order_document

internal sealed class ScreenState {
    object Loading : ScreenState()
    object Error : ScreenState()
    class Content(val text: String) : ScreenState()
}
