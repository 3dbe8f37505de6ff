/*
 * Renders one step as a row: setData colours the connector line, check icon and title by the step
 * status and routes taps to the model's callback. The selection underline is set first from the
 * model's selectStep flag. After that, each id published on refreshId.onChangedId sets it, by
 * comparing that id with this step's id. The subscription is a child of job: it is launched in
 * init, cancelled on detach, and relaunched on attach only if none is still active.
 */
package ru.velnevan.widgets.telecheckup.step

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.TelecheckupStatus
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.domain.managers.refresh_id.RefreshId
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.setTintColor
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class StepWidget(context: Context,
                 attrs: AttributeSet) : LinearLayout(context, attrs),Widget, KoinComponent,CoroutineScope {

    /**
     * Last id received from refreshId.onChangedId; null until one arrives.
     */
    var selectedStepId: Int? = null
    var stepId: Int? = null
    /**
     * Parent of the subscription; only its children are cancelled, so the job stays usable for
     * relaunching.
     */
    private val job = Job()
    /**
     * Collection runs on Dispatchers.Default; flowHandler calls refreshStep on the main thread.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + job

    private val refreshId: RefreshId by inject()

    private lateinit var vLine: View
    private lateinit var ivCheckIcon: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var vUnderline: View

    init {
        val view = inflate(context, R.layout.w_telecheckup_step,this)
        vLine = view.findViewById(R.id.vLine)
        ivCheckIcon = view.findViewById(R.id.ivCheckIcon)
        tvTitle = view.findViewById(R.id.tvTitle)
        vUnderline = view.findViewById(R.id.vUnderline)
        // Started from init; the subscription is cancelled on detach and restarted on attach.
        subscribeOnChangedId()
    }

    override fun setData(item: ItemData) {
        // Throws ClassCastException for any other ItemData.
        item as StepPresModel
        this.stepId = item.id.toInt()

        // CURRENT and COMPLETE get ACCENT4 for both text and line; any other status gets POLLAR6
        // text and a COAL4 line.
        val textColor = when (item.completeStatus) {
            TelecheckupStatus.CURRENT, TelecheckupStatus.COMPLETE -> {
                PaletteUtils.findColor(context, ColorCodes.ACCENT4)
            }

            else -> PaletteUtils.findColor(context, ColorCodes.POLLAR6)
        }
        val lineColor = when (item.completeStatus) {
            TelecheckupStatus.CURRENT, TelecheckupStatus.COMPLETE -> PaletteUtils.findColor(context, ColorCodes.ACCENT4)
            else -> PaletteUtils.findColor(context, ColorCodes.COAL4)
        }

        // The step at position 0 has no connector line; every other position shows it.
        vLine.goneIf(item.position == 0)
        vLine.setBackgroundColor(lineColor)
        ivCheckIcon.setTintColor(lineColor)
        val resCheckIcon = when (item.completeStatus) {
            TelecheckupStatus.COMPLETE -> ru.velnevan.base.R.drawable.ic_checkbox_checked
            else -> ru.velnevan.base.R.drawable.ic_checkbox_unchecked
        }
        ivCheckIcon.setImageResource(resCheckIcon)
        tvTitle.text = item.title
        tvTitle.setTextColor(textColor)
        // Initial underline state; a later published id overrides it through refreshStep.
        vUnderline.goneIf(!item.selectStep)

        // Replaced on each setData, so taps always report the most recently bound model.
        setOnClickListener(){
            item.onClick.invoke(item)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // init already launched a subscription before the first attach, so this guard avoids
        // running two at once.
        if (job.children.none { it.isActive }) subscribeOnChangedId()
    }

    override fun onDetachedFromWindow() {
        job.cancelChildren()
        super.onDetachedFromWindow()
    }

    private fun refreshStep(){
        // If neither id has been set yet, both are null and the underline shows.
        vUnderline.goneIf(stepId!=selectedStepId)
    }

    // Shows the underline only on the step whose id was last published as selected
    private fun subscribeOnChangedId(){
        launch {
            flowHandler(refreshId.onChangedId, {
                selectedStepId = it
                refreshStep()
            })
        }
    }

}
