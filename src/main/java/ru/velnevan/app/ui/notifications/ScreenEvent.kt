package ru.velnevan.app.ui.notifications

sealed class ScreenEvent {
    class AuthorizationRequired(val text: String) : ScreenEvent()
}
