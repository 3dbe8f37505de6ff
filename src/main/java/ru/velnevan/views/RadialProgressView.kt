/*
 * Draws a rotating arc whose sweep grows with progress. Each onDraw draws the arc at the current
 * offset and then calls updateAnimation, which advances the rotation, recomputes the sweep and
 * invalidates. As a result, the view keeps redrawing itself for as long as it is being drawn. The
 * arc sits in a size-by-size square centred in the measured area.
 */
package ru.velnevan.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateInterpolator
import androidx.core.content.ContextCompat
import ru.velnevan.utils.dp
import kotlin.math.max
import kotlin.math.min
import ru.velnevan.base.R as BaseR

class RadialProgressView(context: Context, attrs: AttributeSet) : View(context, attrs) {

    /**
     * Side length, in pixels, of the square that bounds the arc. It defaults to 32dp and is
     * changed through setSize.
     */
    private var size: Int = 32.dp(context)

    var progressWidth: Float
        get() = progressPaint.strokeWidth
        set(value) {
            progressPaint.strokeWidth = value
        }

    var progressColor: Int = 0
        set(value) {
            field = value
            progressPaint.color = field
        }

    //percent
    var progress: Int = 0
        set(value) {
            // Clamped to 0..100, so 150 becomes 100 and -5 becomes 0. There is no invalidate here;
            // the next frame of the self-driven loop picks the value up.
            field = max(0, min(100, value))
        }

    /**
     * Milliseconds for one full turn of the arc.
     */
    var rotationTime = 10000f

    private var currentCircleLength = 0f

    private val circleRect = RectF()
    private var lastUpdateTime: Long = 0L
    private var radOffset = 0f

    /**
     * Created lazily on first access, which happens in init through the progressWidth setter.
     */
    private val progressPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
        }
    }
    private val accelerateInterpolator = AccelerateInterpolator()


    init {
        progressWidth = 3.dp(context).toFloat()
        progressColor = ContextCompat.getColor(context, BaseR.color.lead_2)
    }

    private fun updateAnimation() {
        val newTime = System.currentTimeMillis()
        // The frame delta is capped at 17 ms, so the first frame (when lastUpdateTime is 0) or a
        // long pause moves the arc by at most one frame's step. For example, with dt 17 and
        // rotationTime 10000, the offset grows by 360*17/10000 = 0.612 degrees.
        val dt = min(newTime - lastUpdateTime, 17L)
        lastUpdateTime = newTime
        radOffset += 360 * dt / rotationTime
        // Keeps the offset in [0, 360). For example, 361.2 gives count 1 and leaves 1.2.
        val count = (radOffset / 360).toInt()
        radOffset -= count * 360
        // The sweep runs from 1 to 360 degrees and is eased so that small progress stays small.
        // Progress 50 gives 0.25 from the default accelerate curve, so the sweep is 1 + 359*0.25 =
        // 90.75 degrees.
        currentCircleLength =
            MIN_CIRCLE_LENGTH + (MAX_CIRCLE_LENGTH - MIN_CIRCLE_LENGTH) *
            accelerateInterpolator.getInterpolation(progress / 100f)
        invalidate()
    }

    fun setSize(value: Int) {
        size = value
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // Integer centring; if size exceeds the measured size, x or y turns negative and the arc
        // spills past the bounds.
        val x = (measuredWidth - size) / 2
        val y = (measuredHeight - size) / 2
        circleRect.set(x.toFloat(), y.toFloat(), (x + size).toFloat(), (y + size).toFloat())
        canvas.drawArc(circleRect, radOffset, currentCircleLength, false, progressPaint)
        updateAnimation()
    }

    companion object {
        const val MAX_CIRCLE_LENGTH = 360
        const val MIN_CIRCLE_LENGTH = 1
    }
}
