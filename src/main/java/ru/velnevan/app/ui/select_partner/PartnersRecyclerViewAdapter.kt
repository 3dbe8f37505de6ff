/*
 * Shows partner rows and the add-partner row in a RecyclerView. It picks a view holder for each
 * item type and hands the click callbacks to each holder when it is bound.
 */
package ru.velnevan.app.ui.select_partner

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ru.velnevan.app.ui.select_partner.clinics_view_holders.AddPartnerViewHolder
import ru.velnevan.app.ui.select_partner.clinics_view_holders.PartnerViewHolder
import ru.velnevan.views.recycler_view_adapters.BaseDataAdapter

class PartnersRecyclerViewAdapter : BaseDataAdapter<PartnersListItem, RecyclerView.ViewHolder>() {
  companion object {
    private const val VIEW_TYPE_PARTNER = 1
    private const val VIEW_TYPE_ADD_PARTNER = 2
  }

  var onPartnerClicked: (PartnersListItem.Partner) -> Unit = {}
  var onAddPartnerClicked: () -> Unit = {}

  override fun getItemViewType(position: Int): Int {
    // This `when` is an expression over a sealed class, so it must be exhaustive and a new item
    // type will not compile here.
    return when (data[position]) {
      is PartnersListItem.Partner -> VIEW_TYPE_PARTNER
      is PartnersListItem.AddPartner -> VIEW_TYPE_ADD_PARTNER
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return when (viewType) {
      VIEW_TYPE_PARTNER -> PartnerViewHolder(parent)
      VIEW_TYPE_ADD_PARTNER -> AddPartnerViewHolder(parent)
      else -> throw IllegalArgumentException("Unknown view type: $viewType")
    }
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // Both the item and the holder type are checked. The callback is copied into the holder at
    // bind time, so assign onPartnerClicked before binding, or holders keep the old lambda until
    // they are rebound.
    if ((data[position] is PartnersListItem.Partner) && (holder is PartnerViewHolder)) {
      holder.onClicked = onPartnerClicked
      val item = data[position] as PartnersListItem.Partner
      holder.bind(item)
    } else if (holder is AddPartnerViewHolder) {
      holder.onClicked = onAddPartnerClicked
    }
  }
}
