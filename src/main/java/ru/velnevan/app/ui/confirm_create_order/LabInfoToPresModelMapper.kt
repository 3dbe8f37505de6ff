/*
 * Builds up to three info rows for an order: the patient record, the laboratory and the payment
 * method. A row appears only when its source field is non-null, and listOfNotNull drops the
 * missing rows while keeping this order.
 */
package ru.velnevan.app.ui.confirm_create_order

import ru.velnevan.base.R
import ru.velnevan.data.api.network.models.AnalyzesOrder

class LabInfoToPresModelMapper {
    /**
     * The payment row uses the fallback drawable only when the icon is null or blank. With
     * cardType "Debit" and cardNumber "1234", the subtitle is "Debit 1234"; if both are null, it
     * is a single space.
     */
    fun map(from: AnalyzesOrder): List<OrderItemPresModel.InfoPresModel> {
        return listOfNotNull(
            from.emc?.let {
                // The patient flag is true when there is no photo, and a missing photo or name
                // becomes an empty string.
                OrderItemPresModel.InfoPresModel(
                    image = it.photo ?: "",
                    imageRes = R.drawable.ic_avatar_placeholder,
                    title = it.name ?: "",
                    subTitle = it.relationShip,
                    patient = it.photo.isNullOrEmpty()
                )
            },
            from.laboratory?.let {
                OrderItemPresModel.InfoPresModel(
                    image = it.picture,
                    imageRes = R.drawable.ic_doctor_avatar_placeholder,
                    title = it.name ?: "",
                    subTitle = it.address
                )
            },
            from.pay?.let { pay ->
                OrderItemPresModel.InfoPresModel(
                    image = pay.icon,
                    imageRes = R.drawable.ic_value.takeIf { pay.icon.isNullOrBlank() },
                    title = pay.cardType ?: "",
                    subTitle = (pay.cardType ?: "") + " " + (pay.cardNumber ?: "")
                )
            }
        )
    }
}
