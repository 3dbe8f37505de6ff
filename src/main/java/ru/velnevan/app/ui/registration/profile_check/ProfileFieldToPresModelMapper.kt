/*
 * Turns one network profile field into a list row model, choosing the row kind from its
 * editability, its item list and its code.
 */
package ru.velnevan.app.ui.registration.profile_check

import ru.velnevan.data.api.network.models.ProfileField
import ru.velnevan.data.api.network.models.ProfileFieldCode

class ProfileFieldToPresModelMapper {

    /**
     * Example: an editable field with null items and a non-birthday code becomes Input, and so
     * does one with an empty list. The same field with two items, or with the birthday code,
     * becomes Text with editable true. A null name or value becomes an empty string.
     */
    fun map(from: ProfileField): ProfileFieldPresModel {
        // Only editable free-text fields (no item list, not the birthday) are typed in directly
        return if (from.editable && from.items.isNullOrEmpty() && from.code != ProfileFieldCode.BIRTHDAY.value) {
            ProfileFieldPresModel.Input(
                code = from.code,
                title = from.name ?: "",
                value = from.value ?: "",
                mask = from.mask,
                required = from.required
            )
        } else {
            ProfileFieldPresModel.Text(
                code = from.code,
                title = from.name ?: "",
                value = from.value ?: "",
                editable = from.editable,
                required = from.required
            )
        }

    }

}
