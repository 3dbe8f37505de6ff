/*
 * Shows one appeal slot as a styled label, highlighted when its id equals the selected id. setData
 * records the bound item's id in slot, and a coroutine collecting refreshId.onChangedId stores
 * each emitted id in selectedSlotId. Both paths call refreshSelectSlot, which picks the look from
 * those two fields.
 */
package ru.velnevan.widgets.appeal_slot

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.domain.managers.refresh_id.RefreshId
import ru.velnevan.utils.dp
import ru.velnevan.utils.parseColor
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class AppealSlotWidget(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), Widget, KoinComponent,
    CoroutineScope {

    private val job = Job()
    /**
     * Current onChangedId collector; null after detach, which lets onAttachedToWindow start a new
     * one.
     */
    private var subscription: Job? = null
    /**
     * Work runs on Dispatchers.Default; flowHandler hands each id to the main thread, where the
     * collector body changes views.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + job

    private var tvSlot: TextView
    private val refreshId: RefreshId by inject()

    var slot: Int? = null
    var selectedSlotId: Int? = null

    init {
        inflate(context, R.layout.w_appeal_slot, this)
        tvSlot = findViewById(R.id.tvSlot)

        // Subscribes at construction and again on each attach; detaching cancels the subscription.
        subscription = subscribeOnChangedId()
    }

    override fun setData(item: ItemData) {
        // Smart-casts item; any other ItemData type throws ClassCastException here.
        item as AppealSlotPresModel

        slot = item.id

        tvSlot.text = item.text
        tvSlot.setTextColor(PaletteUtils.findColor(tvSlot.context, ColorCodes.POLLAR6))

        val myGrad = GradientDrawable()
        myGrad.setStroke(dp(1, tvSlot.context), PaletteUtils.findColor(tvSlot.context, ColorCodes.COAL2))
        myGrad.setColor(parseColor("#fcfcfc"))
        myGrad.cornerRadius = dp(6, tvSlot.context).toFloat()

        tvSlot.background = myGrad
        tvSlot.typeface = ResourcesCompat.getFont(tvSlot.context, ru.velnevan.base.R.font.medium)
        // Restyles from the last emitted id, so binding the currently selected id shows the
        // selected look without waiting for a new emission.
        refreshSelectSlot()

        // Replaces any previous listener, so a click always reports the item bound last.
        setOnClickListener {
            item.onClick(item)
        }
    }

    /**
     * Rebuilds text colour, background and font from slot and selectedSlotId; e.g. slot 5 with
     * selectedSlotId 5 gets LEAD2 text, a 2dp LEAD2 stroke on LEAD1 fill and bold font, while
     * selectedSlotId 7 gives POLLAR6 text, a 1dp COAL2 stroke and medium font.
     */
    private fun refreshSelectSlot() {
        // Nullable equality, so two nulls also count as a match.
        if (slot == selectedSlotId) {
            tvSlot.setTextColor(PaletteUtils.findColor(tvSlot.context, ColorCodes.LEAD2))

            val myGrad = GradientDrawable()
            myGrad.setStroke(dp(2, tvSlot.context), PaletteUtils.findColor(tvSlot.context, ColorCodes.LEAD2))
            myGrad.setColor(PaletteUtils.findColor(tvSlot.context, ColorCodes.LEAD1))
            myGrad.cornerRadius = dp(6, tvSlot.context).toFloat()

            tvSlot.background = myGrad

            tvSlot.typeface = ResourcesCompat.getFont(tvSlot.context, ru.velnevan.base.R.font.bold)
        } else {
            tvSlot.setTextColor(PaletteUtils.findColor(tvSlot.context, ColorCodes.POLLAR6))

            val myGrad = GradientDrawable()
            myGrad.setStroke(dp(1, tvSlot.context),  PaletteUtils.findColor(tvSlot.context, ColorCodes.COAL2))
            myGrad.setColor(parseColor("#fcfcfc"))
            myGrad.cornerRadius = dp(6, tvSlot.context).toFloat()

            tvSlot.background = myGrad
            tvSlot.typeface = ResourcesCompat.getFont(tvSlot.context, ru.velnevan.base.R.font.medium)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Covers both a null handle and a finished or cancelled job, so a still-running collector
        // from init is not duplicated.
        if (subscription?.isActive != true) {
            subscription = subscribeOnChangedId()
        }
    }

    override fun onDetachedFromWindow() {
        subscription?.cancel()
        subscription = null
        super.onDetachedFromWindow()
    }

    /**
     * Returns the launched Job, which init and onAttachedToWindow store in subscription for later
     * cancelling.
     */
    private fun subscribeOnChangedId() = launch {
        flowHandler(scope = this, flow = refreshId.onChangedId, onNext = {
            selectedSlotId = it
            refreshSelectSlot()
        })
    }
}
