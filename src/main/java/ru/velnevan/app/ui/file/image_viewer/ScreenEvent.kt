/*
 * One-shot screen signals; Close is posted after a successful delete.
 */
package ru.velnevan.app.ui.file.image_viewer

sealed class ScreenEvent {
    object Close : ScreenEvent()
}
