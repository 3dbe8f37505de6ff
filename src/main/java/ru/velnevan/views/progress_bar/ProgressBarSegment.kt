/*
 * Draws segmentCount rounded bars side by side and animates their fill one after another. Style
 * attributes fix the colours, stroke, corners, spacing, timing and count in init. setPosition or
 * setSegmentCount restarts the fill at a segment, and each natural end of the ValueAnimator
 * advances position and starts the next one. The animator field marks the one live animation and
 * is cleared before any cancel, so only that animator can advance the position; detaching from the
 * window stops the fill.
 */
package ru.velnevan.views.progress_bar

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import ru.velnevan.utils.dp
import ru.velnevan.views.R

/**
 * A bar cut into segments, one per step. The segments before the position are filled with the
 * selected colour; the segment at the position fills up over timePerSegment ms, after which the
 * position moves on, until pause() stops it where it is.
 */
class ProgressBarSegment @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : View(context, attributeSet) {

    /**
     * Kept at 1 or more once set through setSegmentCount; onDraw divides by it.
     */
    private var segmentCount: Int
    /**
     * Index of the segment being filled, from 0 to segmentCount; equal to segmentCount means every
     * segment is full and nothing animates.
     */
    private var position = 0
    private var segmentProgress = 0f
    private var segmentBackgroundColor: Int
    private var segmentSelectedBackgroundColor: Int
    private val segmentStrokeColor: Int
    private val segmentSelectedStrokeColor: Int
    private val segmentStrokeWidth: Float
    private val segmentCornerRadius: Float
    private val segmentMargins: Float
    private val timePerSegment: Long

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    private var animator: ValueAnimator? = null

    init {
        val attributes = context.obtainStyledAttributes(attributeSet, R.styleable.ProgressBarSegment)
        segmentBackgroundColor = attributes.getColor(R.styleable.ProgressBarSegment_segmentBackgroundColor, Color.LTGRAY)
        segmentCornerRadius = attributes.getDimension(R.styleable.ProgressBarSegment_segmentCornerRadius, 0f)
        segmentMargins = attributes.getDimension(R.styleable.ProgressBarSegment_segmentMargins, 2.dp(context).toFloat())
        segmentSelectedBackgroundColor =
            attributes.getColor(R.styleable.ProgressBarSegment_segmentSelectedBackgroundColor, Color.DKGRAY)
        segmentSelectedStrokeColor =
            attributes.getColor(R.styleable.ProgressBarSegment_segmentSelectedStrokeColor, Color.TRANSPARENT)
        segmentStrokeColor = attributes.getColor(R.styleable.ProgressBarSegment_segmentStrokeColor, Color.TRANSPARENT)
        segmentStrokeWidth = attributes.getDimension(R.styleable.ProgressBarSegment_segmentStrokeWidth, 0f)
        // Read as an Int number of milliseconds.
        timePerSegment = attributes.getInt(R.styleable.ProgressBarSegment_timePerSegment, DEFAULT_TIME_PER_SEGMENT).toLong()
        segmentCount = attributes.getInt(R.styleable.ProgressBarSegment_totalSegments, 1)
        attributes.recycle()
    }

    fun setSegmentBackgroundColor(color: Int) {
        segmentBackgroundColor = color
        invalidate()
    }

    fun setSegmentSelectedBackgroundColor(color: Int) {
        segmentSelectedBackgroundColor = color
        invalidate()
    }

    fun setSegmentCount(count: Int) {
        segmentCount = count.coerceAtLeast(1)
        // Re-clamps the current position to the new count and restarts its segment from empty.
        setPosition(position)
    }

    /**
     * Fills the segments before position and starts the one at it.
     */
    fun setPosition(position: Int) {
        // Example: with 3 segments, setPosition(5) becomes 3, so all three show full and no
        // animator starts.
        this.position = position.coerceIn(0, segmentCount)
        startSegment()
    }

    fun pause() {
        animator?.pause()
    }

    fun resume() {
        animator?.resume()
    }

    private fun startSegment() {
        // The old animator is dropped before its replacement is made, so two fills never run at
        // once.
        stopSegment()
        segmentProgress = 0f
        invalidate()
        // Past the last segment only the redraw happens.
        if (position >= segmentCount) return
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = timePerSegment
            interpolator = LinearInterpolator()
            addUpdateListener {
                segmentProgress = it.animatedValue as Float
                invalidate()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // A replaced or stopped segment ends without moving the position.
                    if (animator !== animation) return
                    // Reached only when the live animator ends on its own; startSegment then
                    // begins the next segment from 0, or past the last one just redraws all
                    // segments full.
                    position++
                    startSegment()
                }
            })
            start()
        }
    }

    private fun stopSegment() {
        val running = animator
        // Cleared before cancel, because cancel delivers onAnimationEnd at once and the identity
        // check there must already see this animator as replaced.
        animator = null
        running?.cancel()
    }

    override fun onDetachedFromWindow() {
        stopSegment()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        // Margins go only between segments. Example: width 300 px, margin 2, 3 segments gives (300
        // − 4) / 3 ≈ 98.67 px each, lefts at 0, 100.67 and 201.33, the last ending at 300.
        val segmentWidth = (width - segmentMargins * (segmentCount - 1)) / segmentCount
        for (index in 0 until segmentCount) {
            val left = index * (segmentWidth + segmentMargins)
            drawSegment(canvas, left, left + segmentWidth, segmentBackgroundColor, segmentStrokeColor)
            // Earlier segments are full, the current one shows the animator's fraction and later
            // ones are empty.
            val filled = when {
                index < position -> 1f
                index == position -> segmentProgress
                else -> 0f
            }
            // Drawn over the background in the same rounded shape, cut at filled of its width.
            if (filled > 0f) {
                drawSegment(
                    canvas, left, left + segmentWidth * filled,
                    segmentSelectedBackgroundColor, segmentSelectedStrokeColor
                )
            }
        }
    }

    private fun drawSegment(canvas: Canvas, left: Float, right: Float, color: Int, strokeColor: Int) {
        rect.set(left, 0f, right, height.toFloat())
        paint.style = Paint.Style.FILL
        paint.color = color
        canvas.drawRoundRect(rect, segmentCornerRadius, segmentCornerRadius, paint)
        // The stroke is drawn only when a width is set, after the fill so it lies on top.
        if (segmentStrokeWidth > 0f) {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = segmentStrokeWidth
            paint.color = strokeColor
            canvas.drawRoundRect(rect, segmentCornerRadius, segmentCornerRadius, paint)
        }
    }

    private companion object {
        const val DEFAULT_TIME_PER_SEGMENT = 1000
    }
}
