/*
 * Turns one support phone into a title widget model, using the phone number as the title and
 * passing through the last-row flag.
 */
package ru.velnevan.app.ui.support

import ru.velnevan.data.api.network.models.SupportPhone
import ru.velnevan.widgets.text_title.TitlePresModel

class SupportPhoneToPresModelMapper {

    fun map(from: SupportPhone, isLast: Boolean = false): TitlePresModel {
        return TitlePresModel(
            title = from.phone,
            isLast = isLast
        )
    }
}
