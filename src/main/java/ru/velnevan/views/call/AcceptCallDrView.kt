/*
 * Swipe-to-accept call control: dragging anywhere on this view slides bAcceptCall leftward only,
 * fading tvTitle as it moves. Releasing farther than 80 pixels calls onAccepted, and the button
 * then animates back to zero over 100 ms. While attached, three arrow views pulse their alpha in a
 * staggered endless loop, and detaching cancels those animators.
 */
package ru.velnevan.views.call

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import kotlin.math.abs
import ru.velnevan.views.R

class AcceptCallDrView @JvmOverloads constructor(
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

  var onAccepted: () -> Unit = {}

  /**
   * JvmName keeps this from clashing on the JVM with the property's generated setter, which has
   * the same name and parameter type.
   */
  @JvmName("assignOnAccepted")
  fun setOnAccepted(onAccepted: () -> Unit) { this.onAccepted = onAccepted }

  /**
   * X of the ACTION_DOWN touch; every move is measured from it.
   */
  private var drugStartXPosition = 0f
  private val arrowAnimators = mutableListOf<ValueAnimator>()

  init {
    ConstraintLayout.inflate(context, R.layout.v_call_accept, this)
    setOnTouchListener { _, event ->
      when (event.action) {
        MotionEvent.ACTION_DOWN -> {
          drugStartXPosition = event.x
        }

        MotionEvent.ACTION_UP -> {
          // Only distance counts: a release at -120 accepts, one at -60 does not, and the button
          // springs back either way.
          if (abs(bAcceptCall.translationX) > 80) {
            onAccepted()
          }
          ValueAnimator.ofFloat(bAcceptCall.translationX, 0f).apply {
            addUpdateListener {
              bAcceptCall.translationX = it.animatedValue as Float
              // Alpha is 1 at rest, 0.5 at -50, and clamped to 0 from -100 onward.
              tvTitle.alpha =
                ((100 - abs(bAcceptCall.translationX)) / 100)
                  .takeIf { i -> i > 0f } ?: 0f
            }
            duration = 100
          }.start()
        }

        MotionEvent.ACTION_MOVE -> {
          val deltaX = (event.x - drugStartXPosition)
          // Rightward drags pin the button at its rest position.
          bAcceptCall.translationX = if (deltaX < 0f) deltaX else 0f
          // Stops the button from leaving the left edge of this view.
          if (bAcceptCall.x < 0f) bAcceptCall.x = 0f
          tvTitle.alpha =
            ((100 - abs(bAcceptCall.translationX)) / 100)
              .takeIf { i -> i > 0f } ?: 0f
        }
      }
      // Consuming every event keeps the MOVE and UP events of the gesture arriving here.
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
        // Each arrow starts 225 ms after the previous one, half of its 450 ms pass, so the pulse
        // runs across the arrows as a wave.
        startDelay = index * 225L
        duration = 450L
      }.also { arrowAnimators.add(it) }.start()
    }
  }

  override fun onDetachedFromWindow() {
    // The animators repeat forever, so without cancelling they would keep updating arrow alpha
    // after the view is removed.
    arrowAnimators.forEach { it.cancel() }
    arrowAnimators.clear()
    super.onDetachedFromWindow()
  }
}
