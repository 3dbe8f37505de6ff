/*
 * Lists one-off events the confirmation screen sends; closing the screen is the only one.
 */
package ru.velnevan.app.ui.create_medcard.confirm

sealed class ScreenEvent {
    object CloseScreen : ScreenEvent()
}
