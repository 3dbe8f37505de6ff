/*
 * Holds the content of one sign-up consultation card, with every field but status optional. Its
 * onClick and onClose callbacks receive the model and do nothing until they are assigned.
 */
package ru.velnevan.widgets.consultation.sign_up

import ru.velnevan.data.api.network.models.ConsultationStatus
import ru.velnevan.widgets.base.ItemData

class ConsultationPresModel(
    val imageUrl: String? = null,
    val chatId: Long? = null,
    val orderId: Long? = null,
    val title: String? = null,
    val description: String? = null,
    val active: Boolean = false,
    val status: ConsultationStatus,
    val idsConfirmed: Boolean = false,
    val documentId: String? = null
) : ItemData {

    var onClick: (item:ConsultationPresModel) -> Unit = {}
    var onClose: (item:ConsultationPresModel) -> Unit = {}
}
