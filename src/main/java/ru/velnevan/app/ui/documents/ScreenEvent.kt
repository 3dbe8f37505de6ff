/*
 * One-off events. Document carries a clicked model that has no url to open.
 */
package ru.velnevan.app.ui.documents

import ru.velnevan.widgets.document.DocumentPresModel

sealed class ScreenEvent {
    class Document(val item: DocumentPresModel) : ScreenEvent()
}
