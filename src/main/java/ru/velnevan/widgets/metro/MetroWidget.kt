/*
 * Shows one metro station row with a name, a tinted icon and an optional walking time. The init
 * block inflates the row layout and caches its four views. setData copies the MetroPresModel
 * fields into them and sets the walk-time icon and text from one shared condition.
 */
package ru.velnevan.widgets.metro

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView

import ru.velnevan.utils.goneIf
import ru.velnevan.utils.setTintColor
import ru.velnevan.views.DrImageView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class MetroWidget(context: Context, attrs: AttributeSet) :
    LinearLayout(context, attrs),
    Widget {

    private lateinit var ivMetro: AppCompatImageView
    private lateinit var tvMetro: TranslatableTextDrView
    private lateinit var ivWalkTime: DrImageView
    private lateinit var tvWalkTime: TranslatableTextDrView

    init {
        inflate(context, R.layout.w_metro, this)

        ivMetro = findViewById(R.id.ivMetro)
        tvMetro = findViewById(R.id.tvMetro)
        ivWalkTime = findViewById(R.id.ivWalkTime)
        tvWalkTime = findViewById(R.id.tvWalkTime)
    }

    override fun setData(item: ItemData) {
        item as MetroPresModel

        tvMetro.text = item.name

        // A null color leaves the icon's current tint as it was.
        item.color?.let {
            ivMetro.setTintColor(it)
        }

        tvWalkTime.text = item.wayTime

        // Both calls use the same test on wayTime, so the icon and its text change visibility
        // together.
        ivWalkTime.goneIf(item.wayTime.isNullOrEmpty())
        tvWalkTime.goneIf(item.wayTime.isNullOrEmpty())
    }
}
