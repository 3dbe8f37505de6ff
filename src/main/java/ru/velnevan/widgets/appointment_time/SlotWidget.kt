/*
 * Shows one selectable time slot as a bordered text label and restyles it whenever the selected
 * slot id changes. setData binds a Slot: it stores the slot's id, sets the text and applies the
 * unselected look. It then calls refreshSelectSlot, which chooses the selected or unselected style
 * by comparing that id with selectedSlotId. A coroutine that collects refreshId.onChangedId starts
 * on attach and is cancelled on detach. It writes each received id into selectedSlotId and reruns
 * the same comparison, so every attached widget listening to that flow restyles together. A click
 * only forwards the bound Slot to its own onClick callback and never changes the selection itself.
 */
package ru.velnevan.widgets.appointment_time

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.core.content.res.ResourcesCompat
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.domain.managers.refresh_id.RefreshId
import ru.velnevan.utils.dp
import ru.velnevan.utils.parseColor
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class SlotWidget(
    context: Context, attrs: AttributeSet?
) : LinearLayout(context, attrs), Widget, KoinComponent, CoroutineScope {

    /**
     * Parent job for every coroutine this view launches, combined with Dispatchers.Default in
     * coroutineContext.
     */
    private val job = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + job

    /**
     * Handle to the collecting coroutine; it stays null until the first attach.
     */
    private var subscription: Job? = null

    /**
     * Supplies the flow of selected slot ids; the widget never sets the selection itself.
     */
    private val refreshId: RefreshId by inject()

    private lateinit var tvText: TranslatableTextDrView

    /**
     * Id of the bound Slot, narrowed from Long to Int so it can be compared with selectedSlotId.
     */
    var slot: Int? = null
    var selectedSlotId: Int? = null


    init {
        inflate(context, R.layout.w_slot, this)

        tvText = findViewById(R.id.tvText)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The check `!= true` covers both a null handle and a finished or cancelled job, so a
        // repeated attach never starts a second collector.
        if (subscription?.isActive != true) subscription = subscribeOnChangedId()
    }

    override fun onDetachedFromWindow() {
        // Only the subscription is cancelled here, so the next attach can start a fresh one.
        subscription?.cancel()
        super.onDetachedFromWindow()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun setData(item: ItemData) {
        val slot = (item as Slot)
        // The id must be stored before refreshSelectSlot runs, because that comparison reads it.
        this.slot = slot.id.toInt()
        tvText.text = slot.text
        // Starts in the unselected look; refreshSelectSlot below then applies the current selection.
        tvText.setTextColor(PaletteUtils.findColor(tvText.context, ColorCodes.POLLAR6))
        tvText.background = GradientDrawable().apply {
            setStroke(
                1.dp(tvText.context),
                PaletteUtils.findColor(tvText.context, ColorCodes.COAL2)
            )
            setColor(parseColor("#fcfcfc"))

            cornerRadius = 6.dp(tvText.context).toFloat()
        }
        tvText.typeface =
            ResourcesCompat.getFont(tvText.context, ru.velnevan.base.R.font.medium)
        refreshSelectSlot()

        // Each bind replaces the listener, so a click always reports the Slot bound most recently.
        this.setOnClickListener {
            slot.onClick(slot)
        }
    }

    private fun refreshSelectSlot() {
        tvText.apply {
            // For example, with slot 5 and selectedSlotId 5 the label gets a 2dp LEAD2 stroke, a
            // LEAD1 fill and a bold font. Any other value gets a 1dp COAL2 stroke and a medium
            // font.
            if (this@SlotWidget.slot == selectedSlotId) {
                setTextColor(PaletteUtils.findColor(context, ColorCodes.LEAD2))
                background = GradientDrawable().apply {
                    setStroke(
                        2.dp(context),
                        PaletteUtils.findColor(context, ColorCodes.LEAD2)
                    )
                    setColor(PaletteUtils.findColor(context, ColorCodes.LEAD1))

                    cornerRadius = 6.dp(context).toFloat()
                }
                typeface = ResourcesCompat.getFont(context, ru.velnevan.base.R.font.bold)
            } else {
                setTextColor(PaletteUtils.findColor(context, ColorCodes.POLLAR6))
                background = GradientDrawable().apply {
                    setStroke(
                        1.dp(context),
                        PaletteUtils.findColor(context, ColorCodes.COAL2)
                    )
                    setColor(parseColor("#fcfcfc"))

                    cornerRadius = 6.dp(context).toFloat()
                }
                typeface =
                    ResourcesCompat.getFont(context, ru.velnevan.base.R.font.medium)
            }
        }
    }



    /**
     * Runs on Default while the widget is attached; it is cancelled on detach and started again
     * on attach.
     */
    private fun subscribeOnChangedId() = launch {
        // Each emitted id overwrites selectedSlotId before the restyle. For example, when 7 is
        // emitted the widget bound to slot 7 turns bold and every other widget reverts to the
        // unselected look.
        flowHandler(refreshId.onChangedId) { slotId ->
            this@SlotWidget.selectedSlotId = slotId
            refreshSelectSlot()
        }
    }



}
