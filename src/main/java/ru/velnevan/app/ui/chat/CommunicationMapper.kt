/*
 * Converts a network Communication into the presentation model for the communication-choice
 * widget, one item per call.
 */
package ru.velnevan.app.ui.chat

import ru.velnevan.data.api.network.models.Communication
import ru.velnevan.widgets.choice_communication.CommunicationPresModel

class CommunicationMapper {

    /**
     * The id comes from the caller's index, not from the Communication itself; the select flag is
     * passed through unchanged.
     */
    fun map(from: Communication, index: Int, isSelect: Boolean): CommunicationPresModel {
        return CommunicationPresModel(
            id = index,
            type = from.type,
            imageUrl = from.imageUrl,
            title = from.title,
            isSelect = isSelect
        )
    }
}
