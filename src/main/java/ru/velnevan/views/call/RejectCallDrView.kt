/*
 * Swipe-to-reject call control, a mirror of the accept view. Dragging on this view slides the
 * button with id bAcceptCall rightward, clamped 8dp short of the right edge, while tvTitle fades.
 * Releasing past 80 pixels calls onReject, and the button then animates back to zero over 100 ms.
 * Arrow views pulse while attached, and their animators are cancelled on detach.
 */
package ru.velnevan.views.call

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import kotlin.math.abs
import ru.velnevan.utils.dp
import ru.velnevan.views.R

class RejectCallDrView @JvmOverloads constructor(
  context: Context,
  attributeSet: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr) {

  private val arrows by lazy {
    listOf(
      findViewById<View>(R.id.vArrow1),
      findViewById(R.id.vArrow2),
      findViewById(R.id.vArrow3)
    )
  }
  private val bAcceptCall by lazy { findViewById<View>(R.id.bAcceptCall) }
  private val tvTitle by lazy { findViewById<View>(R.id.tvTitle) }
  /**
   * Keeps the running pulse animators so that detach can cancel them; clearing the list lets a
   * later attach start fresh.
   */
  private val arrowAnimators = mutableListOf<ValueAnimator>()

  /**
   * Defaults to a no-op, so a release past the threshold before assignment does nothing.
   */
  var onReject: () -> Unit = {}

  /**
   * JvmName avoids a JVM signature clash with the setter generated for the onReject property.
   */
  @JvmName("assignOnReject")
  fun setOnReject(onReject: () -> Unit) { this.onReject = onReject }

  /**
   * X of the ACTION_DOWN touch; every move is measured from it.
   */
  private var drugStartXPosition = 0f

  init {
    ConstraintLayout.inflate(context, R.layout.v_call_reject, this)
    setOnTouchListener { _, event ->
      when (event.action) {
        MotionEvent.ACTION_DOWN -> {
          drugStartXPosition = event.x
        }

        MotionEvent.ACTION_UP -> {

          // Only distance counts: a release at 100 rejects, one at 50 just springs back.
          if (abs(bAcceptCall.translationX) > 80) {
            onReject()
          }

          val animation =
            ValueAnimator.ofFloat(bAcceptCall.translationX, 0f)
          animation.addUpdateListener {
            bAcceptCall.translationX = it.animatedValue as Float
            tvTitle.alpha =
              ((100 - abs(bAcceptCall.translationX)) / 100)
                .takeIf { i -> i > 0f } ?: 0f
          }
          animation.duration = 100
          animation.start()
        }

        MotionEvent.ACTION_MOVE -> {
          // A var, because the bounds below replace it before it is applied.
          var deltaX = (event.x - drugStartXPosition)

          with(bAcceptCall) {
            // keep the button inside this view, leaving an 8dp margin on the right
            deltaX = when {
              // Leftward drags pin the button at its rest position.
              deltaX < 0f -> 0f
              // Example: with this view 400 wide, the button 100 wide and dp(8) at 24, the largest
              // translation is 276.
              deltaX > this@RejectCallDrView.width - this.width - dp(8, context) ->
                this@RejectCallDrView.width - this.width.toFloat() - dp(8, context)
              else -> deltaX
            }
            translationX = deltaX
            // Guards the left edge even if the layout places the button partly outside.
            if (x < 0f) x = 0f
            // Alpha falls from 1 at rest to 0.5 at 50, reaching 0 from 100 onward.
            tvTitle.alpha =
              ((100 - abs(translationX)) / 100)
                .takeIf { i -> i > 0f } ?: 0f
          }
        }
      }
      // Consuming every event keeps the rest of the gesture coming to this listener.
      return@setOnTouchListener true
    }
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    arrows.forEachIndexed { index, imageView ->
      ValueAnimator.ofFloat(0.5f, 1f).apply {
        addUpdateListener {
          imageView.alpha = it.animatedValue as Float
        }
        repeatCount = ValueAnimator.INFINITE
        repeatMode = ValueAnimator.REVERSE
        // Staggers the arrows by 225 ms, half of the 450 ms pass, so they light in sequence.
        startDelay = index * 225L
        duration = 450L
      }.also { arrowAnimators.add(it) }.start()
    }
  }

  override fun onDetachedFromWindow() {
    arrowAnimators.forEach { it.cancel() }
    arrowAnimators.clear()
    super.onDetachedFromWindow()
  }
}
