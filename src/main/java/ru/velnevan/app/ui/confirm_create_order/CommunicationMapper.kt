/*
 * Turns one network Communication, plus its list index and selection flag, into a presentation
 * model.
 */
package ru.velnevan.app.ui.confirm_create_order

import ru.velnevan.data.api.network.models.Communication
import ru.velnevan.widgets.choice_communication.CommunicationPresModel

class CommunicationMapper {
    fun map(from: Communication, index: Int, isSelect: Boolean): CommunicationPresModel {
        return CommunicationPresModel(
            index,
            from.type,
            from.imageUrl,
            from.title,
            isSelect
            )
    }
}
