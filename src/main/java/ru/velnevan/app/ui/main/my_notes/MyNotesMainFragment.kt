/*
 * Sets up the notes screen: a toolbar title that fades in, a calendar button, and a ViewPager2 of
 * the two consultation lists linked to a TabLayout. All views are looked up and wired in initView.
 * The pager and the tabs are synced both ways: a page change selects the matching tab, and a tab
 * selection moves the pager.
 */
package ru.velnevan.app.ui.main.my_notes

import android.animation.ValueAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator
import com.google.android.material.tabs.TabLayout
import androidx.viewpager2.widget.ViewPager2
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.R
import ru.velnevan.app.ui.main.calendar.CalendarScreen
import ru.velnevan.base.Screen
import ru.velnevan.utils.addOnStartListener
import ru.velnevan.utils.dp
import ru.velnevan.utils.visible
import ru.velnevan.views.DrImageView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.views.setupWithRoundedTabs

class MyNotesMainFragment : Screen(R.layout.f_main_my_notes) {

    private var pageAdapter: MyNotePagerAdapter? = null

    private var tvToolbarTitle: TranslatableTextDrView? = null
    private var bCalendar: DrImageView? = null

    private var viewPager: ViewPager2? = null
    private var tabLayout: TabLayout? = null

    override fun initView(view: View) {
        tvToolbarTitle = view.findViewById(R.id.tvToolbarTitle)
        bCalendar = view.findViewById(R.id.bCalendar)
        viewPager = view.findViewById(R.id.viewPager)
        tabLayout = view.findViewById(R.id.tabLayout)

        // Built with the child fragment manager and this fragment's lifecycle, so the page
        // fragments belong to this fragment.
        pageAdapter = MyNotePagerAdapter(childFragmentManager, lifecycle)

        bCalendar?.setOnClickListener {
            showCalendar()
        }

        // Runs only when the title is not yet visible. Over 450 ms it fades from 0 to 1 and slides
        // in from 16 dp to the right; for example, at value 0.5 the alpha is 0.5 and the offset is
        // 8 dp.
        if (tvToolbarTitle?.visibility != View.VISIBLE) {
            ValueAnimator.ofFloat(0f, 1f).apply {
                addUpdateListener {
                    tvToolbarTitle?.alpha = it.animatedValue as Float
                    tvToolbarTitle?.translationX =
                        (1f - it.animatedValue as Float) * 16.dp(context)
                }
                addOnStartListener {
                    // Alpha is set to zero before the view is made visible, so it never shows at
                    // full opacity before the fade starts.
                    tvToolbarTitle?.alpha = 0f
                    tvToolbarTitle?.visible()
                }
                interpolator = DecelerateInterpolator()
                duration = 450L
            }.start()
        }

        viewPager?.let {
            it.adapter = pageAdapter
            // Keeps both pages alive while the other one is shown.
            it.offscreenPageLimit = 2

            it.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    tabLayout?.let { tab -> tab.selectTab(tab.getTabAt(position)) }
                }
            })
        }

        viewPager?.let { vp ->
            tabLayout?.let {
                it.setupWithRoundedTabs(
                    viewPager = vp,
                    // Falls back to an empty array when there is no adapter
                    pagesTitles = pageAdapter?.pagesTitles ?: emptyArray(),
                )
            }
        }

        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPager?.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
    }

    /**
     * Logs the calendar analytics event before opening the calendar screen.
     */
    private fun showCalendar() {
        AnalyticalService.trackEvent(MetricType.CALENDAR.value)
        screensManager.showScreen(CalendarScreen())
    }

}
