/*
 * Pairs a sign-up ConsultationPresModel with the card layout resource id used to show it.
 */
package ru.velnevan.widgets.consultation.sign_up

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class ConsultationCardItem(
        override val itemData: ConsultationPresModel
) : WidgetItem {

    override val res: Int = R.layout.w_item_card_consultation
}
