/*
 * Row of dot views mirroring a horizontal RecyclerView. setRecyclerView adds two listeners. Every
 * layout of the list runs refreshDots, which rebuilds the dots only when the adapter's item count
 * differs from the dot count. Every scroll runs refreshSelection, which sets each dot's width and
 * colour from the first visible item and how far it has scrolled out. Style values are read once
 * from xml in the constructor.
 */
package ru.velnevan.views.dots_indicator

import android.animation.ArgbEvaluator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.dp
import ru.velnevan.views.R

/**
 * One dot per item of a horizontal list. The dot of the item in view is wider (dotsWidthFactor)
 * and takes selectedDotColor; while the list scrolls, width and colour pass smoothly to the next
 * dot. With progressMode the dots of the items before it keep the selected colour too; with
 * dotsClickable a tap on a dot scrolls the list to its item.
 */
class DotsIndicator @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : LinearLayout(context, attributeSet) {

    private val dotsClickable: Boolean
    private val dotsColor: Int
    private val dotsCornerRadius: Float
    private val dotsElevation: Float
    private val dotsSize: Int
    private val dotsSpacing: Int
    private val dotsWidthFactor: Float
    private val progressMode: Boolean
    private val selectedDotColor: Int

    private val dots = mutableListOf<View>()
    private val argbEvaluator = ArgbEvaluator()
    private var recyclerView: RecyclerView? = null

    init {
        orientation = HORIZONTAL
        val attributes = context.obtainStyledAttributes(attributeSet, R.styleable.DotsIndicator)
        dotsClickable = attributes.getBoolean(R.styleable.DotsIndicator_dotsClickable, true)
        dotsColor = attributes.getColor(
            R.styleable.DotsIndicator_dotsColor, PaletteUtils.findColor(context, ColorCodes.COAL4)
        )
        dotsSize = attributes.getDimensionPixelSize(R.styleable.DotsIndicator_dotsSize, 8.dp(context))
        // Defaults to half the dot size, which rounds a square dot into a circle.
        dotsCornerRadius = attributes.getDimension(R.styleable.DotsIndicator_dotsCornerRadius, dotsSize / 2f)
        dotsElevation = attributes.getDimension(R.styleable.DotsIndicator_dotsElevation, 0f)
        dotsSpacing = attributes.getDimensionPixelSize(R.styleable.DotsIndicator_dotsSpacing, 4.dp(context))
        // Clamped to at least 1 so the selected dot is never narrower than the others.
        dotsWidthFactor = attributes.getFloat(R.styleable.DotsIndicator_dotsWidthFactor, 2.5f).coerceAtLeast(1f)
        progressMode = attributes.getBoolean(R.styleable.DotsIndicator_progressMode, false)
        selectedDotColor = attributes.getColor(
            R.styleable.DotsIndicator_selectedDotColor, PaletteUtils.findColor(context, ColorCodes.LEAD2)
        )
        attributes.recycle()
    }

    /**
     * Follows the list: its item count after each layout and its scroll position.
     */
    fun setRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = refreshSelection()
        })
        // The item count is re-read after every layout of the list, and the first time by the call
        // below.
        recyclerView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> refreshDots() }
        refreshDots()
    }

    private fun refreshDots() {
        val count = recyclerView?.adapter?.itemCount ?: 0
        // Dots are rebuilt only when the count changes, so ordinary layouts keep the existing
        // views.
        if (count != dots.size) {
            removeAllViews()
            dots.clear()
            repeat(count) { index ->
                val dot = View(context).apply {
                    background = DotsGradientDrawable().apply { cornerRadius = dotsCornerRadius }
                    elevation = dotsElevation
                    // index is captured for each dot, so a tap scrolls to that dot's own item.
                    if (dotsClickable) setOnClickListener { recyclerView?.smoothScrollToPosition(index) }
                }
                dots += dot
                addView(dot, LayoutParams(dotsSize, dotsSize).apply {
                    marginStart = dotsSpacing
                    marginEnd = dotsSpacing
                })
            }
        }
        refreshSelection()
    }

    /**
     * The selected item is the first one in view; the part of it already scrolled out is how far
     * the selection has moved on to the next dot. At the end of the list the last dot is selected.
     */
    private fun refreshSelection() {
        val list = recyclerView ?: return
        val layoutManager = list.layoutManager as? LinearLayoutManager ?: return
        if (dots.isEmpty()) return
        // A position of -1, given when nothing is visible, is clamped to 0.
        var position = layoutManager.findFirstVisibleItemPosition().coerceAtLeast(0)
        // An item 300 px wide whose left edge is at -120 gives offset 0.4; coerceIn keeps an item
        // shifted the other way inside 0..1, and a view that isn't found gives 0.
        var offset = layoutManager.findViewByPosition(position)
            ?.let { view -> if (view.width > 0) -view.left.toFloat() / view.width else 0f }
            ?.coerceIn(0f, 1f) ?: 0f
        // When the list can't scroll further right, the last item may never become the first
        // visible one, so the last dot is forced fully selected.
        if (!list.canScrollHorizontally(1)) {
            position = dots.size - 1
            offset = 0f
        }
        dots.forEachIndexed { index, dot ->
            val weight = when (index) {
                position -> 1f - offset
                position + 1 -> offset
                else -> 0f
            }
            dot.layoutParams = dot.layoutParams.apply {
                // With dotsSize 16 px and factor 2.5, weight 1 gives 16 + 16 * 1.5 = 40 px, and
                // weight 0.6 gives 30 px after truncation.
                width = (dotsSize + dotsSize * (dotsWidthFactor - 1f) * weight).toInt()
            }
            // In progressMode the dots before position stay fully selected; otherwise the colour
            // is blended by weight, giving plain dotsColor at weight 0.
            val color = if (progressMode && index < position) selectedDotColor
            else argbEvaluator.evaluate(weight, dotsColor, selectedDotColor) as Int
            (dot.background as DotsGradientDrawable).let {
                // Skips setColor when nothing changed, since this runs on every scrolled frame.
                if (it.getCurrentColor() != color) it.setColor(color)
            }
        }
    }
}
