/*
 * Supplies the main screen's ViewPager2 pages, taking the page count from TabType and building
 * each page's fragment on demand through the injected TabBinder.
 */
package ru.velnevan.app.ui.main

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class MainTabAdapter(fm: FragmentManager, lifecycle: Lifecycle): FragmentStateAdapter(fm, lifecycle), KoinComponent {
    private val tabBinder by inject<TabBinder>()

    /**
     * The count is fixed at five, so only positions 0 to 4 are ever requested.
     */
    override fun getItemCount(): Int = TabType.TABS_COUNT.value

    override fun createFragment(position: Int): Fragment = tabBinder.getFragmentByPosition(position)
}
