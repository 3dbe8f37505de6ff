/*
 * Supplies ViewPager2 with one WatchImageScreen page per image URL, and the page count is the
 * array size.
 */
package ru.velnevan.app.ui.image_page

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import ru.velnevan.app.ui.watch_image.WatchImageScreen

class ImagePageAdapter(
    fm: FragmentManager,
    lifecycle: Lifecycle,
    private val list: Array<String>
) : FragmentStateAdapter(fm, lifecycle) {

    /**
     * The position indexes straight into the array, so it must lie in 0 until list.size.
     */
    override fun createFragment(position: Int): Fragment {
        return WatchImageScreen.newInstance(list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
