/*
 * Supplies ViewPager2 with one OnBoardingFragment per model, from a list fixed at construction.
 * createFragment indexes the list directly, so positions must stay below getItemCount, which is
 * the list size.
 */
package ru.velnevan.app.ui.on_boarding.page

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import ru.velnevan.app.ui.on_boarding.OnBoardingPagePresModel

class OnBoardingPageAdapter(
    fm: FragmentManager,
    lifecycle: Lifecycle,
    private val list: List<OnBoardingPagePresModel>
) : FragmentStateAdapter(fm, lifecycle) {
    override fun createFragment(position: Int): Fragment {
        return OnBoardingFragment.newInstance(list[position])
    }

    override fun getItemCount(): Int = list.size
}
