/*
 * Shows one Appointment as a card. The constructor inflates w_appointment into this LinearLayout
 * and looks up the image, title, relationship and checker views. setData then fills those views
 * from the item. A missing or empty title or relationship is hidden, as is a null image. The
 * checker shows only when visibleChecker is set, and for child items its icon reflects selectCard.
 * Taps go to the item's onClick.
 */
package ru.velnevan.widgets.make_appointment

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import ru.velnevan.utils.goneIf
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class AppointmentWidget(context: Context, attrs: AttributeSet) :
    LinearLayout(context, attrs), Widget {

    private lateinit var ivImage: AppCompatImageView
    private lateinit var tvTitle: TranslatableTextDrView
    private lateinit var tvRelationship: TranslatableTextDrView
    private lateinit var ivChecker: AppCompatImageView

    init {
        View.inflate(context, R.layout.w_appointment, this)
        ivImage = findViewById(R.id.ivImage)
        tvTitle = findViewById(R.id.tvTitle)
        tvRelationship = findViewById(R.id.tvRelationship)
        ivChecker = findViewById(R.id.ivChecker)
    }

    override fun setData(item: ItemData) {
        // Any other ItemData type throws ClassCastException here.
        val item = item as Appointment
        // With a null image, the previous resource stays on ivImage, but the view is hidden below.
        item.image?.let { ivImage.setImageResource(it) }
        tvTitle.setText(item.title)
        tvRelationship.setText(item.relationship)
        tvTitle.goneIf(item.title == null || item.title.isEmpty())
        tvRelationship.goneIf(item.relationship == null || item.relationship.isEmpty())
        ivImage.goneIf(item.image == null)
        ivChecker.goneIf(item.visibleChecker.not())
        // Only child items switch the checker icon; other items keep whatever drawable ivChecker
        // already had.
        if (item.isChild) refreshSelect(item.selectCard)
        // Replaces any earlier listener, so a rebound view calls only the current item's onClick.
        setOnClickListener {
            item.onClick.invoke(item)
        }
    }

    /**
     * Shows the filled radio drawable for true and the empty one for false.
     */
    private fun refreshSelect(value: Boolean) {
        if (value)
            ivChecker.setImageResource(ru.velnevan.base.R.drawable.ic_radio_button_point)
        else
            ivChecker.setImageResource(ru.velnevan.base.R.drawable.ic_radio_button)
    }
}
