/*
 * ScreenEvent is sealed with two cases, so an exhaustive when over a ScreenEvent must handle both
 * DocumentDetails and Chat.
 */
package ru.velnevan.app.ui.consultation_started

/**
 * One-off navigation commands from the view model: the consent document to show, or the chat to
 * open.
 */
internal sealed class ScreenEvent {
    class DocumentDetails(val id: String, val title: String) : ScreenEvent()
    class Chat(val chatId: Long, val consultationId: Long) : ScreenEvent()
}
