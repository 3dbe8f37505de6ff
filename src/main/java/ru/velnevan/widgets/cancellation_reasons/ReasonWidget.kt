/*
 * Shows one cancellation reason row and checks it when its id equals the id last emitted by
 * RefreshId.onChangedId. Both binding and emissions end in refreshSelect, so the mark follows
 * whichever changed last. The subscription runs from attach to detach.
 */
package ru.velnevan.widgets.cancellation_reasons

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.domain.managers.refresh_id.RefreshId
import ru.velnevan.utils.goneIf
import ru.velnevan.views.DrView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class ReasonWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs), Widget, KoinComponent, CoroutineScope {
    private val refreshId: RefreshId by inject()
    /**
     * Holds the id last received from onChangedId. It is null until the first emission and is kept
     * across rebinds of this view.
     */
    private var selectedId: Int? = null
    /**
     * Holds the id of the currently bound Reason, narrowed from Long to Int for comparison with
     * selectedId.
     */
    private var selectId: Int? = null
    private lateinit var bConfirmation: AppCompatImageView
    private lateinit var tvTitle: TranslatableTextDrView
    private lateinit var tvAny: TranslatableTextDrView
    private lateinit var ivCross: AppCompatImageView
    /**
     * Parent of the subscription coroutine. Only its children are cancelled on detach, so the job
     * itself stays active for the next attach.
     */
    private val job = Job()
    private lateinit var vDivider: DrView
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + job

    init {
        inflate(context, R.layout.w_reason, this)
        bConfirmation = findViewById(R.id.bConfirmation)
        tvTitle = findViewById(R.id.tvTitle)
        tvAny = findViewById(R.id.tvAny)
        ivCross = findViewById(R.id.ivCross)
        vDivider = findViewById(R.id.vDivider)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        subscribeOnChangedId()
    }

    override fun onDetachedFromWindow() {
        job.cancelChildren()
        super.onDetachedFromWindow()
    }

    override fun setData(item: ItemData) {
        val reason = item as Reason

        selectId = reason.id?.toInt()
        tvTitle.setText(reason.title)
        tvAny.setText(reason.title)
        // Manual rows show tvAny and the cross icon, and other rows show tvTitle and the check
        // box. The divider is hidden on the last row.
        vDivider.goneIf(reason.isLast)
        bConfirmation.goneIf(reason.isManual)
        ivCross.goneIf(!reason.isManual)
        tvTitle.goneIf(reason.isManual)
        tvAny.goneIf(!reason.isManual)
        // Redraw now, because selectedId may have been set by an earlier emission while a
        // different Reason was bound.
        refreshSelect()

        setOnClickListener {
            reason.onClick(reason)
        }
    }

    /**
     * Called from setData and whenever onChangedId emits.
     */
    private fun refreshSelect() {
        // For example, with selectedId 5, a row bound to id 5 gets control_check, and any other
        // row gets control_check_box.
        if (selectId == selectedId) {
            bConfirmation.setImageResource(ru.velnevan.base.R.drawable.control_check)
        } else {
            bConfirmation.setImageResource(ru.velnevan.base.R.drawable.control_check_box)
        }
    }

    private fun subscribeOnChangedId() {
        // Runs while the view is attached; flowHandler hands each id to the main thread, where
        // refreshSelect touches views.
        launch {
            flowHandler(this, refreshId.onChangedId, {
                selectedId = it
                refreshSelect()
            })
        }
    }
}
