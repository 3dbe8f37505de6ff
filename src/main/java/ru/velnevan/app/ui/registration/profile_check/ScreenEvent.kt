/*
 * Defines the screen events for profile check: moving on, confirming a phone, a changed field
 * value, and a tapped field with the field list.
 */
package ru.velnevan.app.ui.registration.profile_check

import ru.velnevan.data.api.network.models.ProfileField

sealed class ScreenEvent {

    /**
     * This is a singleton because it carries no data.
     */
    object NextScreen : ScreenEvent()

    class ConfirmPhone(val phone: String) : ScreenEvent()

    class ChangedField(val code: String, val value: String) : ScreenEvent()

    class ClickField(val code: String, val fields: List<ProfileField>) : ScreenEvent()

}
