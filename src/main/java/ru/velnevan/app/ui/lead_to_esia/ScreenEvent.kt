/*
 * Sealed one-shot events from LeadToEsiaViewModel, where CloseScreen is the only case.
 */
package ru.velnevan.app.ui.lead_to_esia

sealed class ScreenEvent {
    object CloseScreen : ScreenEvent()
}
