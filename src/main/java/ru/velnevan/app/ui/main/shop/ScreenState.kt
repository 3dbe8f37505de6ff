/*
 * Loading, error, or content state holding the shop presentation model.
 */
package ru.velnevan.app.ui.main.shop

sealed class ScreenState {
    object Loading : ScreenState()
    object Error : ScreenState()
    class Content(val item: ContentPresModel) : ScreenState()
}
