/*
 * Shows a horizontal list of communication options and keeps one of them selected. bind copies the
 * model's items into choiceList and picks the starting selection. setContent then hands the mapped
 * widgets to the list and hides the group when there are no options. Each mapping pass reports the
 * current selection through onChoice. A click on an item stores it as the selection and maps the
 * whole list again.
 */
package ru.velnevan.app.ui.confirm_create_order.holders

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.app.R
import ru.velnevan.app.ui.confirm_create_order.CommunicationMapper
import ru.velnevan.app.ui.confirm_create_order.OrderItemPresModel
import ru.velnevan.data.api.network.models.Communication
import ru.velnevan.data.api.network.models.CommunicationType
import ru.velnevan.utils.goneIf
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.choice_communication.CommunicationItem

internal class OrderChoiceCommunicationsViewHolder(
    parent: ViewGroup
) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.i_order_item_choice_communications, parent, false)),
    KoinComponent {

    private val choiceMapper: CommunicationMapper by inject()

    var onChoice: (Communication) -> Unit = {}

    /**
     * Cleared and refilled on every bind, because a reused holder must not keep another model's
     * options.
     */
    private val choiceList = mutableListOf<Communication>()
    private var selectChoice: Communication? = null

    private val vgChoiceCommunications: LinearLayout = itemView.findViewById(R.id.vgChoiceCommunications)
    private val lwChoiceCommunications: ListWidget = itemView.findViewById(R.id.lwChoiceCommunications)

    fun bind(model: OrderItemPresModel.CommunicationsPresModel) = with(itemView) {
        choiceList.clear()
        choiceList.addAll(model.items)
        // The VIDEO option is preferred, then the first item: [A, VIDEO] selects VIDEO, [A, B]
        // selects A, and an empty list selects null.
        selectChoice = model.items.find { it.type == CommunicationType.VIDEO } ?: model.items.firstOrNull()

        with(lwChoiceCommunications) {
            toHorizontalCard()
        }

        setContent()
    }

    private fun setContent() {
        lwChoiceCommunications.setDataHideProgress(mapWidget())
        // When the list is empty, the whole group is hidden rather than showing an empty row.
        goneIf(vgChoiceCommunications, choiceList.isEmpty())
    }

    private fun mapWidget(): List<WidgetItem> {
        val list = mutableListOf<WidgetItem>()
        // This runs on every pass, so each bind and each click report the selection, even when it
        // has not changed. When the selection is null, nothing is reported.
        selectChoice?.let(onChoice)
        choiceList.forEachIndexed { index, item ->
            val model = choiceMapper.map(item, index, item.type == selectChoice?.type)
            // A click rebuilds all items with updateItems, and that rebuild also calls onChoice
            // with the new selection.
            model.onClick = {
                selectChoice = item
                lwChoiceCommunications.updateItems(mapWidget())
            }
            list.add(CommunicationItem(model))
        }
        return list
    }
}
