/*
 * Supplies a ViewPager with one display fragment per story, each built from its index and story,
 * and resumes only the visible page.
 */
package ru.velnevan.app.ui.main.stories

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

class StoryPagerAdapter(
    fragmentManager: FragmentManager,
    private val storyList: ArrayList<Story>,
) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment = StoryDisplayFragment.newInstance(
        position = position,
        story = storyList[position],
    )

    override fun getCount() = storyList.size

    fun findFragmentByPosition(viewPager: ViewPager, position: Int): Fragment? = try {
        instantiateItem(viewPager, position) as? Fragment
    } finally {
        // Runs even if the lookup or cast throws, committing any fragment transaction that
        // instantiateItem began.
        finishUpdate(viewPager)
    }
}
