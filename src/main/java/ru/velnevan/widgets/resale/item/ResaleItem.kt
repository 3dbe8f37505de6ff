/*
 * Wraps a ResaleCardPresModel and picks its layout from viewCard, so one item class covers each
 * listed banner style.
 */
package ru.velnevan.widgets.resale.item

import ru.velnevan.data.api.network.models.ResaleType.*
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.resale.ResaleCardPresModel

class ResaleItem(override val itemData: ResaleCardPresModel) : WidgetItem {
    /**
     * Computed once at construction; itemData is already set because it is a constructor property,
     * and viewCard is a val.
     */
    override val res: Int = resItem()

    private fun resItem(): Int {
        // Any viewCard not listed, including null, falls back to w_resale_item; for example, a
        // null viewCard yields w_resale_item.
        return when (itemData.viewCard) {
            BANNER_CHECKBOX -> R.layout.w_resale_checkbox_item
            BANNER_CHECKBOX_ICON -> R.layout.w_resale_checkbox_icon_item
            BANNER_BUTTON_ICON -> R.layout.w_resale_buttom_icon_item
            BANNER_BUTTON -> R.layout.w_resale_buttom_item
            BANNER_INFO -> R.layout.w_resale_info_item
            BANNER_INFO_ICON -> R.layout.w_resale_info_icon_item
            BANNER_NEXT_ICON -> R.layout.w_resale_next_icon_item
            BANNER_DOCTOR -> R.layout.w_resale_doctor_item
            BANNER_CHAT_MESSAGE -> R.layout.w_resale_chat_message_item
            else -> R.layout.w_resale_item
        }
    }
}
