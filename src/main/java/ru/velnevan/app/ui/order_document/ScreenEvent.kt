/*
 * One-off event emitted after a document is successfully accepted.
 */
package ru.velnevan.app.ui.order_document

internal sealed class ScreenEvent {
    object Chat : ScreenEvent()
}
