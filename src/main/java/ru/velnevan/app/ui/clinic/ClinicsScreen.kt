/*
 * Shows the clinic list and map in a pager whose pages can only be switched from the tab bar, and
 * wires up the back button. The tabs and the pager are kept in step both ways: selecting a tab
 * moves the pager, and a page change selects the matching tab. When the tab is already selected,
 * TabLayout calls onTabReselected, which does nothing here, so the two listeners do not loop.
 */
package ru.velnevan.app.ui.clinic

import android.os.Bundle
import android.view.View

import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout

import ru.velnevan.app.R
import ru.velnevan.base.mvvm.BaseFragment
import ru.velnevan.views.DrImageView
import ru.velnevan.views.setupWithRoundedTabs

class ClinicsScreen: BaseFragment(R.layout.s_clinics) {

    private var bBack: DrImageView? = null

    private var viewPager: ViewPager2? = null
    private var tabLayout: TabLayout? = null

    private var pageAdapter: ClinicsPagerAdapter? = null

    override fun initView(view: View, savedInstanceState: Bundle?) {
        bBack = view.findViewById(R.id.bBack)
        viewPager = view.findViewById(R.id.viewPager)
        tabLayout = view.findViewById(R.id.tabLayout)

        pageAdapter = ClinicsPagerAdapter(childFragmentManager, lifecycle).also {
            viewPager?.run {
                adapter = it
                // Keeps both pages alive, so switching tabs does not recreate the list or map
                // fragment.
                offscreenPageLimit = 2
                setCurrentItem(2, false)
                registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        tabLayout?.selectTab(tabLayout?.getTabAt(position))
                    }
                })
            }
        }

        // Скролл по вкладкам запрещён!! Можно только при помощи TabLayout
        viewPager?.isUserInputEnabled = false

        // The titles are passed in adapter order, so each tab index matches its page position.
        viewPager?.let { viewPager ->
            tabLayout?.let { tabLayout ->
                tabLayout.setupWithRoundedTabs(viewPager, pageAdapter?.pagesTitles ?: emptyArray())
            }
        }

        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPager?.setCurrentItem(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) = Unit
            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })

        bBack?.setOnClickListener { screensManager.closeTopScreen() }
    }
}
