/*
 * Renders one selectable communication option as a card with a small image and a title. The
 * constructor inflates w_communication and caches three child views. setData loads the image, sets
 * the title, styles the card through refreshSelect according to isSelect, and sends taps to the
 * model's onClick. The view keeps no selection state of its own, so a change shows only when
 * setData is called again with a new model.
 */
package ru.velnevan.widgets.choice_communication

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.dp
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class CommunicationWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs),
    Widget {


    private var lvChoice: LinearLayout
    private var ivImage: AppCompatImageView
    private var tvTitle: TranslatableTextDrView

    init {

        inflate(context, R.layout.w_communication, this)

        lvChoice = findViewById(R.id.lvChoice)
        ivImage = findViewById(R.id.ivImage)
        tvTitle = findViewById(R.id.tvTitle)
    }

    /**
     * Expects a CommunicationPresModel; another ItemData type makes the cast throw.
     */
    override fun setData(item: ItemData) {
        item as CommunicationPresModel

        val imageUrl = item.imageUrl
        // Loads a 24.dp image, center-cropped with 2.dp rounded corners; a null URL skips the load
        // and leaves the image view as it was.
        if (imageUrl != null) {
            Glide
                .with(context)
                .load(imageUrl)
                .override(24.dp(context))
                .transform(
                    CenterCrop(),
                    RoundedCorners(2.dp(context))
                )
                .into(ivImage)
        }

        tvTitle.text = item.title
        refreshSelect(item.isSelect)
        setOnClickListener {
            (item as CommunicationPresModel).onClick.invoke(item)
        }
    }

    /**
     * Switches the card background and the title color together, so both always match the isSelect
     * value passed in.
     */
    private fun refreshSelect(value: Boolean) {
        if (value) {
            lvChoice.setBackgroundResource(
                ru.velnevan.base.R.drawable.rectangle_filled_transperent_border_41b98e_radius_8dp
            )

            tvTitle.setTextColor(PaletteUtils.findColor(context, ColorCodes.LEAD2))
        } else {
            lvChoice.setBackgroundResource(
                ru.velnevan.base.R.drawable.rectangle_filled_transperent_border_polarr4_radius_8dp
            )
            tvTitle.setTextColor(PaletteUtils.findColor(context, ColorCodes.COAL7))
        }
    }
}
