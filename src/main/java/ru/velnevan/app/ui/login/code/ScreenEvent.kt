/*
 * One-shot navigation event, sent once a code check succeeds.
 */
package ru.velnevan.app.ui.login.code

sealed class ScreenEvent{
    class NavigateUp(val phone: String): ScreenEvent()
}
