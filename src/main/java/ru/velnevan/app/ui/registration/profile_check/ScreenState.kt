/*
 * Screen states for the profile check: loading, or content holding profile field items.
 */
package ru.velnevan.app.ui.registration.profile_check

sealed class ScreenState {
    object Loading : ScreenState()
    class Content(val items: List<ProfileFieldPresModel>) : ScreenState()
}
