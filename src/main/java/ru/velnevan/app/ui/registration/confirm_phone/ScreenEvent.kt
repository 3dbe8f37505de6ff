/*
 * One-shot screen events; Close is the only one, posted after successful verification.
 */
package ru.velnevan.app.ui.registration.confirm_phone

sealed class ScreenEvent {
    object Close : ScreenEvent()
}
