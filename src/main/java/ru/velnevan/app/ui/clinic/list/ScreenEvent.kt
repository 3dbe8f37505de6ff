/*
 * A closed set of two stateless screen events, each a singleton.
 */
package ru.velnevan.app.ui.clinic.list

sealed class ScreenEvent {
    object CreateAppeal : ScreenEvent()
    object Doctors : ScreenEvent()
}
