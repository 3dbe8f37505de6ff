/*
 * Incoming-call screen state: Loading until the mapped call model arrives.
 */
package ru.velnevan.app.ui.incoming_call

sealed class ScreenState {
    object Loading : ScreenState()
    class Content(val item: IncomingCallPresModel) : ScreenState()
}
