/*
 * Horizontal LinearLayout with one equally weighted PausableProgressBar per frame. current is the
 * index of the frame whose bar runs, or NO_BAR when none does: startStories sets it, each bar's
 * onFinish advances it through next, skip and reverse move it by hand, and abandon resets it.
 * bindBars rebuilds the bars whenever the count changes; their callbacks read storiesListener when
 * they fire, so a listener set later still receives them.
 */
package ru.velnevan.views.story_view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import ru.velnevan.utils.dp
import ru.velnevan.utils.logD
import ru.velnevan.views.R

/**
 * A row of bars, one per frame of a story. The bar of the current frame fills over the story
 * duration; when it is full the next frame starts (onNext), and after the last one the story is
 * complete (onComplete). Each bar that starts asks to show the story overlay again.
 */
class StoriesProgressView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : LinearLayout(context, attributeSet) {

    interface StoriesListener {
        fun onNext()
        fun onPrev()
        fun onComplete()
        fun onShowStoryOverlay()
    }

    private val bars = mutableListOf<PausableProgressBar>()
    private var current = NO_BAR
    /**
     * Null until setAllStoryDuration; bars made while it is null keep PausableProgressBar's own
     * default.
     */
    private var storyDuration: Long? = null
    private var storiesListener: StoriesListener? = null

    init {
        orientation = HORIZONTAL
        val attributes = context.obtainStyledAttributes(attributeSet, R.styleable.StoriesProgressView)
        // progressCount from XML, 0 when absent, which leaves no bars until a count is set.
        bindBars(attributes.getInt(R.styleable.StoriesProgressView_progressCount, 0))
        attributes.recycle()
    }

    /**
     * Sets the number of frames of the story at position of the pager, and logs them.
     */
    fun setStoriesCountDebug(storiesCount: Int, position: Int) {
        logD(LOG_TAG, "Story $position: $storiesCount frames")
        bindBars(storiesCount)
    }

    fun setAllStoryDuration(duration: Long) {
        storyDuration = duration
        // Applied to the existing bars and kept for bars that bindBars makes later; a running bar
        // keeps its old length until it starts again.
        bars.forEach { it.duration = duration }
    }

    fun setStoriesListener(listener: StoriesListener) {
        storiesListener = listener
    }

    fun startStories() = startStories(0)

    /**
     * Starts at frame from: the bars before it are shown full, the rest empty.
     */
    fun startStories(from: Int) {
        // An index outside the bars, including any index when there are none, does nothing.
        if (from !in bars.indices) return
        bars.forEachIndexed { index, bar -> if (index < from) bar.setMax() else bar.setMin() }
        current = from
        bars[from].start()
    }

    /**
     * Fills the current bar at once and goes on to the next frame.
     */
    fun skip() {
        if (current !in bars.indices) return
        // setMax stops the fill without reporting its end, so next() runs here once and not twice.
        bars[current].setMax()
        next()
    }

    /**
     * Empties the current bar and starts the previous frame again; on the first frame it starts
     * that one again.
     */
    fun reverse() {
        if (current !in bars.indices) return
        bars[current].setMin()
        // onPrev is called only when the frame actually moves back.
        if (current > 0) {
            current--
            bars[current].setMin()
            storiesListener?.onPrev()
        }
        bars[current].start()
    }

    fun pause() {
        // getOrNull makes pause and resume do nothing while current is NO_BAR.
        bars.getOrNull(current)?.pause()
    }

    fun resume() {
        bars.getOrNull(current)?.resume()
    }

    /**
     * Stops every bar where it is; nothing runs or reports until stories are started again.
     */
    fun abandon() {
        bars.forEach { it.cancel() }
        current = NO_BAR
    }

    private fun next() {
        // Example: with 3 bars, the end of bar 1 calls onNext and starts bar 2; the end of bar 2
        // sets NO_BAR and calls onComplete.
        if (current + 1 < bars.size) {
            current++
            storiesListener?.onNext()
            bars[current].start()
        } else {
            current = NO_BAR
            storiesListener?.onComplete()
        }
    }

    private fun bindBars(count: Int) {
        // The old bars are cancelled before removal, so none of them calls next() after being
        // dropped.
        abandon()
        bars.clear()
        removeAllViews()
        repeat(count) { index ->
            val bar = PausableProgressBar(context).apply {
                storyDuration?.let { duration = it }
                onStart = { storiesListener?.onShowStoryOverlay() }
                onFinish = { next() }
            }
            bars += bar
            // Zero width with weight 1 shares the row equally; every bar after the first starts 4
            // dp after the previous one.
            addView(bar, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f).apply {
                if (index > 0) marginStart = 4.dp(context)
            })
        }
    }

    private companion object {
        const val LOG_TAG = "StoriesProgressView"
        const val NO_BAR = -1
    }
}
