/*
 * These are one-shot events for the screen; Confirm carries the collected card data.
 */
package ru.velnevan.app.ui.create_medcard

import ru.velnevan.data.api.network.models.CreateMedcard

sealed class ScreenEvent {
    class Confirm(val data: CreateMedcard) : ScreenEvent()
}
