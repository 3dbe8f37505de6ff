/*
 * Shows three dots that pulse in alpha one after another. After inflating the layout, each dot
 * gets an oval background in the LEAD2 palette colour and its own infinite, reversing animator.
 * The animators are kept in a list so the attach and detach callbacks can drive them together.
 */
package ru.velnevan.views

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils

class ChatWritingDrView(
    context: Context,
    attributeSet: AttributeSet? = null
) : LinearLayout(context, attributeSet) {

    private val vDot1: View
    private val vDot2: View
    private val vDot3: View
    private val animators = ArrayList<ValueAnimator>()

    init {
        inflate(context, R.layout.v_dr_chat_writing, this)
        vDot1 = findViewById(R.id.vDot1)
        vDot2 = findViewById(R.id.vDot2)
        vDot3 = findViewById(R.id.vDot3)

        arrayOf(vDot1, vDot2, vDot3).forEachIndexed { index, view ->
            val drawable = GradientDrawable()
            drawable.shape = GradientDrawable.OVAL
            drawable.setColor(PaletteUtils.findColor(context, ColorCodes.LEAD2))
            view.background = drawable

            // Alpha swings from 0.5 to 1 and back, so a dot dims but never disappears.
            val animator = ValueAnimator.ofFloat(0.5f, 1f)
            animator.addUpdateListener {
                view.alpha = it.animatedValue as Float
            }
            animator.repeatCount = ValueAnimator.INFINITE
            animator.repeatMode = ValueAnimator.REVERSE
            // The stagger is half the 450 ms duration. Dot 0 starts at 0 ms, dot 1 at 225 ms and
            // dot 2 at 450 ms, so at any moment the dots are at different points of the pulse.
            animator.startDelay = 225L * index
            animator.duration = 450L
            // Animators are started here, cancelled when the view is detached and started again
            // when it is reattached.
            animator.start()
            animators.add(animator)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // On the first attach the animators are already running from init, so the isStarted check
        // skips them. After a detach, cancel leaves isStarted false, so each animator restarts
        // with its start delay again.
        animators.forEach { if (!it.isStarted) it.start() }
    }

    override fun onDetachedFromWindow() {
        animators.forEach { it.cancel() }
        super.onDetachedFromWindow()
    }
}
