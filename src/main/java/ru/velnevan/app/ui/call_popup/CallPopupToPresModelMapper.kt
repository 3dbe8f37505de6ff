/*
 * Copies a network CallPartner into a CallPresModel field for field, renaming btnTitle to
 * buttonText.
 */
package ru.velnevan.app.ui.call_popup

import ru.velnevan.data.api.network.models.CallPartner

class CallPopupToPresModelMapper {
    fun map(from: CallPartner): CallPresModel {
        return CallPresModel(
            title = from.title,
            subTitle = from.subTitle,
            description = from.description,
            phone = from.phone,
            buttonText = from.btnTitle
        )
    }
}
