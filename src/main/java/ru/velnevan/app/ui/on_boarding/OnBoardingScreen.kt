/*
 * Shows banners from the view model in a ViewPager2 and serves as the pages' listener for
 * advancing, closing, or moving on to the questionnaire. The observer is registered in initView
 * only after the pager is looked up, and each emitted list replaces the adapter wholesale.
 */
package ru.velnevan.app.ui.on_boarding

import android.view.View
import androidx.viewpager2.widget.ViewPager2

import org.koin.androidx.viewmodel.ext.android.viewModel

import ru.velnevan.app.R
import ru.velnevan.app.ui.on_boarding.page.OnBoardingPageAdapter
import ru.velnevan.app.ui.on_boarding.page.PageListener
import ru.velnevan.app.ui.questionnaire.QuestionnaireScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe

class OnBoardingScreen : MvvmScreen<OnBoardingViewModel>(R.layout.s_on_boarding), PageListener {

    override val viewModel: OnBoardingViewModel by viewModel()

    private var vpBanners: ViewPager2? = null

    private var pagesAdapter: OnBoardingPageAdapter? = null

    override fun initView(view: View) {
        vpBanners = view.findViewById(R.id.vpBanners)

        observe(viewModel.banners, ::refreshBanners)
    }

    /**
     * The child fragment manager and this screen's lifecycle tie the page fragments to the screen
     * rather than to the activity.
     */
    private fun refreshBanners(banners: List<OnBoardingPagePresModel>) {
        pagesAdapter = OnBoardingPageAdapter(
            fm = childFragmentManager,
            lifecycle = lifecycle,
            list = banners
        )
        vpBanners?.adapter = pagesAdapter
    }

    override fun nextPage() {
        if (vpBanners != null) {
            // Moves one page ahead, for example from 2 to 3; ViewPager2 clamps a request past the
            // last index.
            vpBanners?.setCurrentItem((vpBanners?.currentItem ?: 0) + 1)
        }
    }

    override fun onActionClicked() {
        // Onboarding is closed before the questionnaire opens, so it is replaced rather than left
        // underneath.
        screensManager.closeTopScreen()
        screensManager.showScreen(QuestionnaireScreen())

    }

    override fun closePages() {
        screensManager.closeTopScreen()
    }
}
