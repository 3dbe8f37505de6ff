/*
 * Renders one notification row. At creation the icon container gets an oval background tinted with
 * the LEAD1 palette color. Each bind then sets the title weight from the new flag, both texts, and
 * the divider visibility.
 */
package ru.velnevan.app.ui.notifications.notifications_view_holders

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import ru.velnevan.app.R
import ru.velnevan.app.ui.notifications.NotificationsListItem
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.invisibleIf

class NotificationViewHolder(
    parent: ViewGroup,
) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.i_notifications_notification, parent, false)
) {

    /**
     * No-op until the owner assigns a handler.
     */
    var onClick: (NotificationsListItem.Notification) -> Unit = {}

    private val vgIconContainer = itemView.findViewById<ViewGroup>(R.id.vgIconContainer)
    private val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
    private val tvSubtitle = itemView.findViewById<TextView>(R.id.tvSubtitle)
    private val vDivider = itemView.findViewById<View>(R.id.vDivider)

    init {
        // Built once in init rather than in bind, because the tint does not depend on the model.
        vgIconContainer.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(PaletteUtils.findColor(itemView.context, ColorCodes.LEAD1))
        }
    }

    fun bind(model: NotificationsListItem.Notification) {
        // New items get the bold font and others regular; both branches assign it, so a recycled
        // holder never keeps a stale weight.
        tvTitle.typeface = ResourcesCompat.getFont(
            itemView.context,
            if (model.isNew) ru.velnevan.base.R.font.bold
            else ru.velnevan.base.R.font.regular
        )
        tvTitle.text = model.title
        tvSubtitle.text = model.subtitle
        vDivider.invisibleIf(!model.isDividerVisible)
    }
}
