/*
 * Touch listener that detects taps itself from the down and up positions and timing, and hands
 * every event to a GestureDetector for vertical flings and long presses. Subclasses override the
 * open callbacks. The start position and time are stored on ACTION_DOWN and read on the following
 * ACTION_UP.
 */
package ru.velnevan.utils

import android.app.Activity
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

open class OnSwipeTouchListener(context: Activity) : View.OnTouchListener {
	private val gestureDetector: GestureDetector =
		GestureDetector(context, GestureListener())
	private var touchDownTime: Long = 0
	private var startX = 0f
	private var startY = 0f
	/**
	 * onTouchView sees every event first and its result is ignored. The return value comes from
	 * the detector, which reports the down as handled because onDown returns true, so the view
	 * keeps getting the gesture.
	 */
	override fun onTouch(view: View, event: MotionEvent): Boolean {
		onTouchView(view, event)
		when (event.action) {
			MotionEvent.ACTION_DOWN -> {
				touchDownTime = now()
				startX = event.x
				startY = event.y
			}
			MotionEvent.ACTION_UP -> {
				val endX = event.x
				val endY = event.y
				if (isAClick(startX, endX, startY, endY)) {
					onClick(view)
				}
			}
		}
		return gestureDetector.onTouchEvent(event)
	}

	open fun onClick(view: View) {}

	open fun onTouchView(view: View, event: MotionEvent): Boolean {
		return false
	}

	open fun onLongClick() {
	}

	open fun onSwipeTop() {
	}

	open fun onSwipeBottom() {
	}

	/**
	 * Uses the sum of the horizontal and vertical movement. For example, a release after 120 ms
	 * that moved 30 px across and 40 px down gives 70, which is under 150, so it counts as a
	 * click.
	 */
	private fun isAClick(startX: Float, endX: Float, startY: Float, endY: Float): Boolean {
		val differenceX = abs(endX - startX)
		val differenceY = abs(endY - startY)
		return now() - touchDownTime < CLICK_TIME_THRESHOLD && differenceX + differenceY < TOUCH_MOVE_THRESHOLD
	}

	private fun now(): Long {
		return System.currentTimeMillis()
	}

	private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
		override fun onDown(e: MotionEvent): Boolean {
			return true
		}

		override fun onFling(
			e1: MotionEvent?,
			e2: MotionEvent,
			velocityX: Float,
			velocityY: Float
		): Boolean {
			return try {
				// If the start event is null, its y is taken as 0.
				val diffY = e2.y - (e1?.y ?: 0f)
				// Both the distance and the vertical speed must exceed 100. Screen y grows
				// downward, so a positive diffY is a swipe toward the bottom.
				if (abs(diffY) > SWIPE_THRESHOLD && abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
					if (diffY > 0) {
						onSwipeBottom()
					} else {
						onSwipeTop()
					}
					return true
				}
				false
			} catch (e: Exception) {
				e.printStackTrace()
				false
			}
		}

		override fun onLongPress(e: MotionEvent) {
			onLongClick()
		}
	}

	companion object {
		private const val SWIPE_THRESHOLD = 100
		private const val SWIPE_VELOCITY_THRESHOLD = 100
		private const val CLICK_TIME_THRESHOLD = 200L
		private const val TOUCH_MOVE_THRESHOLD = 150L
	}

}
