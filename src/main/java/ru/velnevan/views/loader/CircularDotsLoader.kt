/*
 * Custom view that draws DOTS_COUNT circles evenly round a larger circle, each coloured by how far
 * it is behind selectedIndex. A self-rescheduling Runnable advances selectedIndex and invalidates
 * once every animDur ms. It is started when the view becomes shown while attached, and removed on
 * every visibility change and on detach, so at most one chain runs. The size is fixed by the two
 * radii, and setting radius or bigCircleRadius requests a new layout.
 */
package ru.velnevan.views.loader

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.graphics.ColorUtils
import ru.velnevan.utils.dp
import ru.velnevan.views.R
import kotlin.math.cos
import kotlin.math.sin

/**
 * Loader of eight dots on a circle: one dot at a time takes the selected colour and the selection
 * runs round the circle, one step every animDur ms; with showRunningShadow the two dots behind it
 * keep fading shades of it.
 */
open class CircularDotsLoader @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : View(context, attributeSet) {

    /**
     * Read at each step, so a new value applies from the next tick.
     */
    var animDur: Int = DEFAULT_ANIM_DURATION
    var radius: Int = 4.dp(context)
        set(value) {
            field = value
            requestLayout()
        }
    var bigCircleRadius: Int = 12.dp(context)
        set(value) {
            field = value
            requestLayout()
        }
    var defaultColor: Int = Color.LTGRAY
    var selectedColor: Int = Color.DKGRAY
    var firstShadowColor: Int? = null
    var secondShadowColor: Int? = null
    var showRunningShadow: Boolean = true

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var selectedIndex = 0

    private val step = object : Runnable {
        override fun run() {
            // Wraps after the last dot: 7 becomes 0.
            selectedIndex = (selectedIndex + 1) % DOTS_COUNT
            invalidate()
            postDelayed(this, animDur.toLong())
        }
    }

    init {
        context.obtainStyledAttributes(attributeSet, R.styleable.DotsLoaderBaseView).apply {
            animDur = getInt(R.styleable.DotsLoaderBaseView_loader_animDur, animDur)
            radius = getDimensionPixelSize(R.styleable.DotsLoaderBaseView_loader_circleRadius, radius)
            defaultColor = getColor(R.styleable.DotsLoaderBaseView_loader_defaultColor, defaultColor)
            // The shadow colours stay null unless set in xml, and then colorOf blends them
            // instead.
            if (hasValue(R.styleable.DotsLoaderBaseView_loader_firstShadowColor)) {
                firstShadowColor = getColor(R.styleable.DotsLoaderBaseView_loader_firstShadowColor, 0)
            }
            if (hasValue(R.styleable.DotsLoaderBaseView_loader_secondShadowColor)) {
                secondShadowColor = getColor(R.styleable.DotsLoaderBaseView_loader_secondShadowColor, 0)
            }
            selectedColor = getColor(R.styleable.DotsLoaderBaseView_loader_selectedColor, selectedColor)
            showRunningShadow = getBoolean(R.styleable.DotsLoaderBaseView_loader_showRunningShadow, showRunningShadow)
            recycle()
        }
        context.obtainStyledAttributes(attributeSet, R.styleable.CircularDotsLoader).apply {
            bigCircleRadius = getDimensionPixelSize(R.styleable.CircularDotsLoader_loader_bigCircleRadius, bigCircleRadius)
            recycle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The measure specs are ignored: bigCircleRadius 30 px and radius 10 px give an 80 px
        // square, so the edge dots just touch the bounds.
        val size = 2 * (bigCircleRadius + radius)
        setMeasuredDimension(size, size)
    }

    override fun onDraw(canvas: Canvas) {
        val center = (bigCircleRadius + radius).toFloat()
        for (index in 0 until DOTS_COUNT) {
            // Dot 0 is at the top and the indices run clockwise because y grows downward: dot 2,
            // at 90 degrees, sits at center + bigCircleRadius on the x axis.
            val angle = 2 * Math.PI * index / DOTS_COUNT
            paint.color = colorOf(index)
            canvas.drawCircle(
                center + (bigCircleRadius * sin(angle)).toFloat(),
                center - (bigCircleRadius * cos(angle)).toFloat(),
                radius.toFloat(),
                paint
            )
        }
    }

    private fun colorOf(index: Int): Int {
        // Counts the steps this dot is behind the selected one: with selectedIndex 1, dot 0 is 1
        // behind and dot 7 is (1 - 7 + 8) % 8 = 2 behind.
        val behind = (selectedIndex - index + DOTS_COUNT) % DOTS_COUNT
        return when {
            behind == 0 -> selectedColor
            // The blends keep 60% and then 30% of selectedColor, so the trail fades toward
            // defaultColor.
            showRunningShadow && behind == 1 ->
                firstShadowColor ?: ColorUtils.blendARGB(selectedColor, defaultColor, 0.4f)
            showRunningShadow && behind == 2 ->
                secondShadowColor ?: ColorUtils.blendARGB(selectedColor, defaultColor, 0.7f)
            else -> defaultColor
        }
    }

    /**
     * The dots only run while the loader is on screen.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Removing first means repeated visibility calls never start a second chain.
        removeCallbacks(step)
        if (isAttachedToWindow && isShown) postDelayed(step, animDur.toLong())
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(step)
        super.onDetachedFromWindow()
    }

    private companion object {
        const val DOTS_COUNT = 8
        const val DEFAULT_ANIM_DURATION = 100
    }
}
