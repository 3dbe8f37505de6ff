/*
 * Hosts the laboratory pager with its tab strip and wires the back and phone buttons. Fragments
 * are created through newInstance, which stores the step id that initView later reads. initView
 * finds the views, builds the page adapter from that id, then links pager and tabs both ways: a
 * page change selects its tab, and a tab selection moves the pager.
 */
package ru.velnevan.app.ui.labaratory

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

class LaboratoryScreen : BaseFragment(R.layout.s_laboratory) {

    private var bBack: DrImageView? = null
    private var bPhone: DrImageView? = null

    private var viewPager: ViewPager2? = null
    private var tabLayout: TabLayout? = null

    private var pageAdapter: LaboratoriesPageAdapter? = null

    /**
     * This is null when the fragment has no arguments, while a bundle lacking the key yields 0
     * from Bundle.getLong.
     */
    private val telecheckupStepId by lazy {
        arguments?.getLong(ARG_TELECHECKUP_STEP_ID)
    }

    private val showSupportPhonesService by inject<ShowSupportPhonesService>()

    companion object {

        private const val ARG_TELECHECKUP_STEP_ID = "ARG_TELECHECKUP_STEP_ID"

        fun newInstance(telecheckupStepId: Long) = LaboratoryScreen().apply {
            // A freshly constructed fragment has no arguments, so a new bundle holding the id is
            // made, and an existing bundle is kept unchanged.
            var args = arguments
            if (args == null) {
                args = Bundle()
                args.putLong(ARG_TELECHECKUP_STEP_ID, telecheckupStepId)
            }
            arguments = args
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        view.apply {
            bBack = view.findViewById(R.id.bBack)
            bPhone = view.findViewById(R.id.bPhone)

            viewPager = view.findViewById(R.id.viewPager)
            tabLayout = view.findViewById(R.id.tabLayout)
        }

        val stepId = telecheckupStepId
        // Without a step id no adapter is created, so the pager stays empty and the tabs receive
        // an empty title array.
        pageAdapter = if (stepId != null) {
            LaboratoriesPageAdapter(
                childFragmentManager,
                lifecycle,
                stepId
            )
        } else {
            null
        }

        viewPager?.apply {
            adapter = pageAdapter
            // A limit of 2 covers both pages, keeping the list and map fragments alive beside the
            // visible one.
            offscreenPageLimit = 2
            setCurrentItem(2, false)

            // Pages are switched only through the tabs
            isUserInputEnabled = false

            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    tabLayout?.selectTab(
                        tabLayout?.getTabAt(
                            position
                        )
                    )
                }
            })
        }
        viewPager?.let { vp ->
            tabLayout?.setupWithRoundedTabs(vp, pageAdapter?.pagesTitles ?: arrayOf())
        }

        // Setting currentItem to the page already shown does nothing, and selecting an already
        // selected tab only reaches onTabReselected, so this listener and the page callback do not
        // trigger each other endlessly.
        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPager?.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        bBack?.setOnClickListener {
            screensManager.closeTopScreen()
        }

        bPhone?.setOnClickListener {
            showSupportPhones()
        }
    }

    fun showSupportPhones() {
        showSupportPhonesService.showSupportPhonesSelector()
    }
}
