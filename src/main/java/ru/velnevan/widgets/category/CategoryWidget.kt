/*
 * Draws one category chip and keeps its selected look in step with a shared selected-id stream.
 * setData stores the category id, builds backgrounds and text colours for the selected and
 * unselected states, and hooks up the model's click callback. A coroutine on the view's own job
 * collects refreshId.onChangedId and marks the text selected only when the emitted id equals the
 * stored one. Detaching cancels only the job's children, so attaching again can start a new
 * collector on the same job.
 */
package ru.velnevan.widgets.category

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.widget.LinearLayout

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

import kotlin.coroutines.CoroutineContext

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.domain.interactor.mobile_palettes.RIPPLE_COLOR
import ru.velnevan.domain.managers.refresh_id.RefreshId
import ru.velnevan.utils.dp
import ru.velnevan.utils.getColorCompat
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class CategoryWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs), Widget, KoinComponent, CoroutineScope {

    private val refreshId: RefreshId by inject()
    /**
     * Null until setData runs; holds the model's Long id converted with toInt for the comparison
     * in the collector.
     */
    private var categoryId: Int? = null
    private lateinit var tvCategory: TranslatableTextDrView

    /**
     * Only its children are cancelled, never the job itself, so the scope stays usable after the
     * view detaches and reattaches.
     */
    private val job: CompletableJob = Job()

    /**
     * Collection runs on Dispatchers.Default; flowHandler delivers each id on the main thread.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + job

    init {
        inflate(context, R.layout.w_shop_category, this)
        tvCategory = findViewById(R.id.tvCategory)
        // Subscribes here and again on each reattach (detach cancels it), so a recycled view keeps
        // one collector and compares against whatever categoryId was set last.
        subscribeOnSelectCategory()
    }

    override fun setData(item: ItemData) {
        with(item as CategoryPresModel) {
            // The running collector reads this field on each emission, so a rebound view matches
            // against the new id without resubscribing.
            categoryId = id.toInt()
            tvCategory.apply {
                // StateListDrawable uses the first entry that matches, and the empty state array
                // matches everything, so the selected entry must be added first.
                background =
                    StateListDrawable().apply {
                        // Fades for 300 ms when the drawable switches between the selected and
                        // unselected entries.
                        setEnterFadeDuration(300)
                        setExitFadeDuration(300)
                        // Push/selected state
                        addState(
                            intArrayOf(android.R.attr.state_selected),
                            RippleDrawable(
                                ColorStateList.valueOf(RIPPLE_COLOR),
                                GradientDrawable().apply {
                                    // Converts 8 dp to pixels for the corner radius; the selected
                                    // fill uses the COAL5 palette colour.
                                    cornerRadius = dp(8, tvCategory.context).toFloat()
                                    setColor(PaletteUtils.findColor(tvCategory.context, ColorCodes.COAL5))
                                },
                                null
                            )
                        )
                        // Base state
                        addState(
                            intArrayOf(),
                            RippleDrawable(
                                ColorStateList.valueOf(RIPPLE_COLOR),
                                GradientDrawable().apply {
                                    cornerRadius = dp(8, tvCategory.context).toFloat()
                                    // The unselected fill uses COAL2 instead.
                                    setColor(PaletteUtils.findColor(tvCategory.context, ColorCodes.COAL2))
                                },
                                null
                            )
                        )
                    }
                // The first matching row wins: white when selected, and the POLLAR5 palette colour
                // otherwise.
                setTextColor(
                    ColorStateList(
                        arrayOf(
                            intArrayOf(android.R.attr.state_selected),
                            intArrayOf(-android.R.attr.state_selected)
                        ),
                        intArrayOf(
                            context.getColorCompat(android.R.color.white),
                            PaletteUtils.findColor(tvCategory.context, ColorCodes.POLLAR5)
                        )
                    )
                )
                text = title
                // this@with reaches the model's flag, because a bare isSelected inside apply would
                // be the text view's own property.
                isSelected = this@with.isSelected
            }
            // The listener covers the whole widget and passes the bound model to its onClick; each
            // bind replaces it, so it always uses the latest model.
            setOnClickListener {
                onClick(this)
            }

        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Init has already launched a collector before the first attach, so this starts one only
        // when no active child is left, which avoids two collectors.
        if (job.children.none { it.isActive }) subscribeOnSelectCategory()
    }

    override fun onDetachedFromWindow() {
        // Stops collecting while the view is detached, before the superclass handles the detach.
        job.cancelChildren()
        super.onDetachedFromWindow()
    }

    private fun subscribeOnSelectCategory() {
        launch {
            flowHandler(refreshId.onChangedId, {
                tvCategory.isSelected = categoryId == it
            })
        }
    }
}
