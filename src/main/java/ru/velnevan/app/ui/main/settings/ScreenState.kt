/*
 * Profile screen states: loading, error, or content wrapping the built profile model.
 */
package ru.velnevan.app.ui.main.settings

sealed class ScreenState {
    object Loading : ScreenState()
    object Error : ScreenState()
    class Content(val item: ProfilePresModel) : ScreenState()
}
