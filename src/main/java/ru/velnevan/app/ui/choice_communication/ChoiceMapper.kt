/*
 * Builds the list widget's presentation model from a network Communication, adding the item's list
 * position.
 */
package ru.velnevan.app.ui.choice_communication

import ru.velnevan.data.api.network.models.Communication
import ru.velnevan.widgets.choice_communication.CommunicationPresModel

class ChoiceMapper() {

    fun map(from: Communication,index: Int): CommunicationPresModel {
        return CommunicationPresModel(
            index,
            from.type,
            from.imageUrl,
            from.title
        )
    }
}
