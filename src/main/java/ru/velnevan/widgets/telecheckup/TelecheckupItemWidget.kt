/*
 * Binds one telecheckup card. The init block inflates the layout and caches its five views.
 * setData styles the segmented progress bar from the model's step values, then fills in the texts
 * and the click handler. If both step values are null, the bar gets the LEAD2 look. If both are
 * present, setColorPbs picks the finished or unfinished colours. If only one is present, only the
 * segment count or the position is applied.
 */
package ru.velnevan.widgets.telecheckup

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.logD
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.views.progress_bar.ProgressBarSegment
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class TelecheckupItemWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs),
    Widget {

    private val tvCategory: TranslatableTextDrView
    private val tvNote: TranslatableTextDrView
    private val tvDescription: TranslatableTextDrView
    private val pbs: ProgressBarSegment
    private val tvStatus: TranslatableTextDrView

    init {
        inflate(context, R.layout.i_telechackup_widget, this)
        tvCategory = findViewById(R.id.tvCategory)
        tvNote = findViewById(R.id.tvNote)
        tvDescription = findViewById(R.id.tvDescription)
        pbs = findViewById(R.id.pbs)
        tvStatus = findViewById(R.id.tvStatus)
    }

    override fun setData(item: ItemData) {
        // This is an unchecked cast, so any other ItemData type throws a ClassCastException here.
        item as TelechackupPresModel
        with(pbs) {
            // When neither the step count nor the position is known, the ring and the segments
            // both use LEAD2.
            if (item.countSteps == null && item.currentStepInList == null) {
                background = PaletteUtils.drawableOvalStroke(context, 5, ColorCodes.LEAD2)
                setSegmentBackgroundColor(PaletteUtils.findColor(context, ColorCodes.LEAD2))
            }
            if (item.countSteps != null && item.currentStepInList != null) {
                setColorPbs(item.countSteps, item.currentStepInList)
            }
            // This runs on every bind after the branch colours, so selected segments always use
            // LEAD2.
            setSegmentSelectedBackgroundColor(PaletteUtils.findColor(context, ColorCodes.LEAD2))
            if (item.countSteps != null) {
                setSegmentCount(item.countSteps)
            } else {
                logD("Unknown number of steps")
            }
            if (item.currentStepInList != null) {
                setPosition(item.currentStepInList)
            } else {
                logD("Current step unknown")
            }
            pause()
            with(tvStatus) {
                // The status text uses LEAD2 only when both step values are missing, and COAL8 in
                // every other case, including when just one value is known.
                if (item.countSteps == null && item.currentStepInList == null) {
                    setTextColor(PaletteUtils.findColor(context, ColorCodes.LEAD2))
                } else {
                    setTextColor(PaletteUtils.findColor(context, ColorCodes.COAL8))
                }
            }
        }
        tvDescription.text = item.description
        tvNote.text = item.title
        tvStatus.text = item.titleStep
        tvCategory.text = item.category
        // Only the id reaches the callback, not the whole model.
        setOnClickListener {
            item.onClick(item.id)
        }
    }

    /**
     * Runs only when both values are known. Example: countSteps 3 and currentStepInList 3 give a
     * difference of 0, so the segments are LEAD2. With currentStepInList 1 the segments are COAL3.
     * The ring is COAL2 in both cases.
     */
    private fun setColorPbs(countSteps: Int, currentStepInList: Int) {
        with(pbs) {
            if (countSteps - currentStepInList == 0) {
                background = PaletteUtils.drawableOvalStroke(context, 5, ColorCodes.COAL2)
                setSegmentBackgroundColor(PaletteUtils.findColor(context, ColorCodes.LEAD2))
            } else {
                background = PaletteUtils.drawableOvalStroke(context, 5, ColorCodes.COAL2)
                setSegmentBackgroundColor(PaletteUtils.findColor(context, ColorCodes.COAL3))
            }
        }
    }
}
