/*
 * Holds one communication option shown by CommunicationWidget; every constructor field is
 * optional.
 */
package ru.velnevan.widgets.choice_communication

import ru.velnevan.data.api.network.models.CommunicationType
import ru.velnevan.widgets.base.ItemData

class CommunicationPresModel(
    val id: Int? = null,
    val type: CommunicationType? = null,
    val imageUrl: String? = null,
    val title: String? = null,
    val isSelect: Boolean = false
) : ItemData {

    /**
     * Invoked with this model on tap; defaults to a no-op.
     */
    var onClick: (CommunicationPresModel) -> Unit = {}
}
