/*
 * Binds EmcPresModel rows to items that each have a switch. The avatar and lock colours come from
 * the palette, and Glide loads the photo. When a switch is toggled, the new value is written to
 * item.checked and then passed to onEmcCheckChanged. The blocked flag rebinds every row. Together
 * with isAdded and the switch state, it decides whether the shadow overlay shows.
 */
package ru.velnevan.app.ui.select_medcards_for_product

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.google.android.material.materialswitch.MaterialSwitch
import org.koin.core.component.KoinComponent
import ru.velnevan.app.R
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.setTintColor
import ru.velnevan.utils.visible
import ru.velnevan.views.recycler_view_adapters.BaseDataAdapter

class MedcardsRecyclerViewAdapter :
    BaseDataAdapter<EmcPresModel, MedcardsRecyclerViewAdapter.MedcardViewHolder>(),
    KoinComponent {

    /**
     * Setting this calls notifyDataSetChanged, so every bound row works out its shadow again.
     */
    var blocked = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * The default does nothing. When it runs, item.checked already holds the new value.
     */
    var onEmcCheckChanged: (emc: EmcPresModel, isChecked: Boolean) -> Unit = { emc, isChecked ->}

    val viewHolderLayoutId = R.layout.i_select_medcard_for_product_emc

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MedcardViewHolder =
        MedcardViewHolder(parent)

    override fun onBindViewHolder(holder: MedcardViewHolder, position: Int) {
        holder.bind(data[position])
    }

    inner class MedcardViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(viewHolderLayoutId, parent, false)
    ) {

        private val vgAvatarWrapper: ViewGroup = itemView.findViewById(R.id.vgAvatarWrapper)
        private val ivAvatarPlaceholder: ImageView =
            itemView.findViewById(R.id.ivAvatarPlaceholder)
        private val ivAvatar: ImageView = itemView.findViewById(R.id.ivAvatar)
        private val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        private val tvSubTitle: TextView = itemView.findViewById(R.id.tvSubTitle)
        private val sbSelected: MaterialSwitch = itemView.findViewById(R.id.sbSelected)
        private val vShadow: View = itemView.findViewById(R.id.vShadow)
        private val ivLock: ImageView = itemView.findViewById(R.id.ivLock)

        fun bind(item: EmcPresModel) {
            vgAvatarWrapper.background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(PaletteUtils.findColor(vgAvatarWrapper.context, ColorCodes.LEAD1))
            }
            ivAvatarPlaceholder.setTintColor(
                PaletteUtils.findColor(
                    ivAvatarPlaceholder.context,
                    ColorCodes.LEAD2
                )
            )
            ivLock.background = GradientDrawable().apply {
                cornerRadius = 24.dp(itemView.context).toFloat()
                setColor(PaletteUtils.findColor(ivLock.context, ColorCodes.COAL3))
            }
            // Clearing the image first stops a recycled holder from showing the previous row's
            // photo while the new one loads, or when photo is null.
            ivAvatar.setImageDrawable(null)

            if (item.photo != null) {
                // The photo is decoded at 48dp and cropped to a circle, with a cross-fade in.
                Glide.with(itemView.context)
                    .load(item.photo)
                    .override(48.dp(itemView.context))
                    .circleCrop()
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(ivAvatar)
            }

            tvTitle.text = item.title
            tvSubTitle.text = item.subTitle
            // Detach the listener of a previously bound item before updating the switch state
            sbSelected.setOnCheckedChangeListener(null)
            sbSelected.isChecked = item.checked

            val isAdded = item.isAdded()
            // The lock shows only when isAdded is exactly true; null and false both hide it.
            ivLock.goneIf(isAdded != true)
            // Reset, because a recycled holder may still have the 0.5 alpha from an added row.
            sbSelected.alpha = 1f
            if (isAdded != null) {
                if (isAdded) {
                    // For added rows, the shadow shows only when blocked is false.
                    vShadow.goneIf(blocked)
                    ivLock.visible()
                    // The listener is detached at this point, so forcing the switch on does not
                    // change item.checked or call onEmcCheckChanged.
                    sbSelected.isChecked = true
                    sbSelected.alpha = 0.5f
                } else {
                    // For rows that are not added, the shadow shows only while blocked is true.
                    vShadow.goneIf(!blocked)
                }
            } else {
                // For unknown state, the shadow shows only when blocked and the switch is off. For
                // example, blocked with checked false shows it, and blocked with checked true
                // hides it.
                vShadow.goneIf(!(blocked && !sbSelected.isChecked))
            }

            // The listener is attached last so that the programmatic isChecked writes above do not
            // trigger it.
            sbSelected.setOnCheckedChangeListener { buttonView, isChecked ->
                item.checked = isChecked
                onEmcCheckChanged(item, isChecked)
            }
        }
    }
}
