/*
 * Guards both touch paths of ViewPager, event handling and interception, with the same catch.
 */
package ru.velnevan.views.story_view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * ViewPager that survives multi-touch: ViewPager throws "pointerIndex out of range" when a second
 * finger goes up during a drag; such an event is dropped instead.
 */
class FixedViewPager @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : ViewPager(context, attributeSet) {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean = try {
        super.onTouchEvent(ev)
    } catch (e: IllegalArgumentException) {
        // Returning false reports the event as not handled.
        false
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = try {
        super.onInterceptTouchEvent(ev)
    } catch (e: IllegalArgumentException) {
        // False here means the pager does not take the gesture from its children for this event.
        false
    }
}
