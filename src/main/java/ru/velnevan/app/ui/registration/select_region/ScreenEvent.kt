/*
 * Sealed event type observed by the registration region screen; its only case, NextScreen, makes
 * the screen open PIN creation.
 */
package ru.velnevan.app.ui.registration.select_region

sealed class ScreenEvent {
    object NextScreen : ScreenEvent()
}
