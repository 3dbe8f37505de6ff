/*
 * Defines the row kinds of the order screen list. InfoPresModel holds an image URL with a drawable
 * fallback, text and display flags. CommunicationsPresModel wraps the communication choices, and
 * AgreementPresModel is a single row with no data.
 */
package ru.velnevan.app.ui.confirm_create_order

import androidx.annotation.DrawableRes
import ru.velnevan.data.api.network.models.Communication

sealed class OrderItemPresModel {
    class InfoPresModel(
        val image: String? = null,
        @DrawableRes val imageRes: Int? = null,
        val title: String,
        val subTitle: String? = null,
        val isTitleBold: Boolean = false,
        val additionalText: String? = null,
        val doctorDuty: Boolean = false,
        val patient: Boolean = false,
        val clinic: Boolean = false
    ) : OrderItemPresModel()

    class CommunicationsPresModel(
        val items: List<Communication>
    ):OrderItemPresModel()

    object AgreementPresModel : OrderItemPresModel()
}
