/*
 * One-off screen events; Close, a singleton, is the only one.
 */
package ru.velnevan.app.ui.file.file_editor

sealed class ScreenEvent{
    object Close: ScreenEvent()
}
