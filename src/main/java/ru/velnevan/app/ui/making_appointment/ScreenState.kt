/*
 * Appointment screen state: either Loading, or Content with widget items, optional specialization
 * and price text, and a loaded flag.
 */
package ru.velnevan.app.ui.making_appointment

import ru.velnevan.widgets.base.WidgetItem

sealed class ScreenState {
    class Content(
        val items: List<WidgetItem>,
        val specialization: String? = null,
        val price: String? = null,
        val isLoaded: Boolean,
    ) : ScreenState()

    object Loading : ScreenState()
}
