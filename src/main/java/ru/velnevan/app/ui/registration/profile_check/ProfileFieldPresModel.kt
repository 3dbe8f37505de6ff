/*
 * Models one profile row for the list: Text rows show a value and may be tapped, while Input rows
 * are typed into directly.
 */
package ru.velnevan.app.ui.registration.profile_check

sealed class ProfileFieldPresModel {

    /**
     * value is a var so the adapter can write a chosen value into the row in place.
     */
    class Text(
        val code: String,
        val title: String,
        var value: String,
        val editable: Boolean,
        val required: Boolean,
    ) : ProfileFieldPresModel()

    class Input(
        val code: String,
        val title: String,
        val value: String,
        val mask: String?,
        val required: Boolean,
    ) : ProfileFieldPresModel()

}
