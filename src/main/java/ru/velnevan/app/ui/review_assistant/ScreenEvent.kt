/*
 * Lists the one-shot events that the review screen's view model posts.
 */
package ru.velnevan.app.ui.review_assistant

sealed class ScreenEvent {
    object CloseScreen : ScreenEvent()
}
