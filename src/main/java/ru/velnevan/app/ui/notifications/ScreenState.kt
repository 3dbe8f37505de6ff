package ru.velnevan.app.ui.notifications

sealed class ScreenState {
    class Content(val items: List<NotificationsListItem>) : ScreenState()
    object Error : ScreenState()
    object Loading : ScreenState()
}
