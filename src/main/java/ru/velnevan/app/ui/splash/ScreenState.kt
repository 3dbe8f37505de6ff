/*
 * Splash state signal: still loading, or content ready to route.
 */
package ru.velnevan.app.ui.splash

sealed class ScreenState {
    object Content : ScreenState()
    object Loading : ScreenState()
}
