/*
 * The three states the screen renders: loader, loaded specialization content, or retry view.
 */
package ru.velnevan.app.ui.specialization_details

sealed class ScreenState {
    object Loading: ScreenState()
    class Content(val item: SpecializationPresModel): ScreenState()
    object Error: ScreenState()
}
