/*
 * Detects a drag that settles without changing page by following ViewPager's scroll states. A drag
 * start sets isDragging and clears isPageSelected, and onPageSelected sets isPageSelected again.
 * The next IDLE calls onPageScrollCanceled only if a drag ran and no page was chosen.
 */
package ru.velnevan.app.ui.main.stories

import androidx.viewpager.widget.ViewPager

/**
 * Page listener that also reports a swipe which ends without selecting another page.
 */
abstract class PageChangeListener : ViewPager.OnPageChangeListener {

    private var isDragging = false
    private var isPageSelected = false

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    /**
     * A subclass that overrides this must call super, or every drag looks canceled.
     */
    override fun onPageSelected(position: Int) {
        isPageSelected = true
    }

    override fun onPageScrollStateChanged(state: Int) {
        when (state) {
            ViewPager.SCROLL_STATE_DRAGGING -> {
                isDragging = true
                isPageSelected = false
            }
            ViewPager.SCROLL_STATE_IDLE -> {
                // Swiping from page 2 and letting go short gives DRAGGING, SETTLING, IDLE with no
                // selection, so the callback fires. setCurrentItem never sets isDragging, so it
                // never fires the callback.
                if (isDragging && !isPageSelected) onPageScrollCanceled()
                isDragging = false
            }
        }
    }

    /**
     * Called when a drag settles back on the page it started from.
     */
    abstract fun onPageScrollCanceled()
}
