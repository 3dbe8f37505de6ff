/*
 * Shows the laboratories section as tabbed pages backed by a ViewPager2 and a page adapter that
 * supplies page titles. Swiping is switched off, so pages change only through the tabs. Two
 * listeners keep the tab row and the pager in step. The header buttons close the screen or open
 * the support-phone selector.
 */
package ru.velnevan.app.ui.lab_analyses

import android.os.Bundle
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import org.koin.android.ext.android.inject
import ru.velnevan.app.R
import ru.velnevan.app.services.support_phones.ShowSupportPhonesService
import ru.velnevan.base.mvvm.BaseFragment
import ru.velnevan.views.DrImageView
import ru.velnevan.views.setupWithRoundedTabs

class LaboratoriesAnalysesScreen : BaseFragment(R.layout.s_laboratories_analyses) {

    // region // ----------------------------- Ui

    private var bBack: DrImageView? = null
    private var bPhone: DrImageView? = null
    private var viewPager: ViewPager2? = null
    private var tabLayout: TabLayout? = null

    // endregion // -------------------------- Ui

    // region // ----------------------------- Platform

    private var pageAdapter: LaboratoriesPageAdapter? = null

    private val showSupportPhonesService: ShowSupportPhonesService by inject()

    // endregion // -------------------------- Platform

    // region // ----------------------------- Implementation

    override fun initView(view: View, savedInstanceState: Bundle?) {
        bBack = view.findViewById(R.id.bBack)
        bPhone = view.findViewById(R.id.bPhone)

        viewPager = view.findViewById(R.id.viewPager)
        tabLayout = view.findViewById(R.id.tabLayout)

        // view pager
        pageAdapter = LaboratoriesPageAdapter(childFragmentManager, lifecycle)
        // The adapter has two pages, so an offscreen limit of 2 keeps both created; a requested
        // item past the last page is clamped by ViewPager2.
        viewPager
            ?.apply {
                adapter = pageAdapter
                offscreenPageLimit = 2
                setCurrentItem(2, false)
                isUserInputEnabled = false
                // Keeps the highlighted tab matching the page. Selecting an already selected tab
                // fires onTabReselected, which is empty, so the two listeners do not loop.
                registerOnPageChangeCallback(
                    object : ViewPager2.OnPageChangeCallback() {
                        override fun onPageSelected(position: Int) {
                            tabLayout?.selectTab(tabLayout?.getTabAt(position))
                        }
                    })
            }

        // tab layout
        if (viewPager != null && tabLayout != null) {
            tabLayout!!
                .setupWithRoundedTabs(
                    viewPager!!,
                    pageAdapter?.getPagesTitles() ?: emptyArray()
                )
        }
        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPager?.setCurrentItem(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })

        // Closes this screen through the screen manager from BaseFragment instead of popping the
        // fragment itself.
        bBack?.setOnClickListener { screensManager.closeTopScreen() }
        bPhone?.setOnClickListener { showSupportPhones() }
    }

    // endregion // -------------------------- Implementation

    // region // ----------------------------- Methods

    fun showSupportPhones() {
        showSupportPhonesService.showSupportPhonesSelector()
    }

    // endregion // -------------------------- Methods
}
