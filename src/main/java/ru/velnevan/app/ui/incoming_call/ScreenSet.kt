/*
 * Carries the CallSettings built when the incoming call is accepted.
 */
package ru.velnevan.app.ui.incoming_call

import ru.velnevan.data.api.network.models.CallSettings

sealed class ScreenSet {
    class Content(val item: CallSettings) : ScreenSet()
}
