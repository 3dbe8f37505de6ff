/*
 * Shows an HTML description from AboutUsViewModel and swaps between a full-screen loader, the text
 * and a retry view with animated hide and show. initView binds the views and then observes
 * screenState. Loading shows the loader in place of the text, Content fills in the text and shows
 * it again, and Error replaces the loader with the retry view. A tap on the retry view brings the
 * loader back and asks the view model to load again.
 */
package ru.velnevan.app.ui.about_us

import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import android.view.View
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.setHtmlText
import ru.velnevan.views.DrImageView
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.RefreshView
import ru.velnevan.views.TranslatableTextDrView

class AboutUsScreen : MvvmScreen<AboutUsViewModel>(R.layout.s_about_us) {

    override val viewModel: AboutUsViewModel by viewModel()

    private var bBack: DrImageView? = null
    private var tvDescription: TranslatableTextDrView? = null
    private var vgFullScreenLoader: LoaderDrView? = null
    private var vRefresh: RefreshView? = null

    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        tvDescription = view.findViewById(R.id.tvDescription)
        vgFullScreenLoader = view.findViewById(R.id.vgFullScreenLoader)
        vRefresh = view.findViewById(R.id.vRefresh)

        bBack?.setOnClickListener {
            screensManager.closeTopScreen()
        }
        // Lets the description scroll before content arrives; showAboutUsText replaces this with
        // LinkMovementMethod, which also scrolls and makes links clickable.
        tvDescription?.movementMethod = ScrollingMovementMethod()
        vRefresh?.setOnItemClickedCallback {
            showError(false)
            viewModel.loadInfoAboutUs()
        }

        observe(viewModel.screenState) { state ->
            when (state) {
                is ScreenState.Loading -> handleScreenStateLoading(true)
                is ScreenState.Content -> showAboutUsText(state.text)
                is ScreenState.Error -> showError(true)
            }
        }
    }

    /**
     * True hides the loader and shows the retry view; false does the reverse, so the loader is
     * visible while a retry runs.
     */
    private fun showError(value: Boolean) {
        goneAndShowAnimation(
            goneViews = listOf(if (value) vgFullScreenLoader else vRefresh),
            visibleViews = listOf(if (value) vRefresh else vgFullScreenLoader),
            goneDuration = 300,
            visibleDuration = 300
        )
    }

    /**
     * True hides the text behind the loader; false reveals the text once content is set.
     */
    private fun handleScreenStateLoading(value: Boolean) {
        goneAndShowAnimation(
            goneViews = listOf(if (value) tvDescription else vgFullScreenLoader),
            visibleViews = listOf(if (value) vgFullScreenLoader else tvDescription)
        )
    }

    private fun showAboutUsText(text: String) {
        tvDescription?.setHtmlText(text)
        tvDescription?.movementMethod = LinkMovementMethod.getInstance()
        // The link colour comes from the palette and is only applied while the screen has a
        // context.
        context?.let {
            tvDescription?.setLinkTextColor(PaletteUtils.findColor(it, ColorCodes.LEAD2))
        }
        handleScreenStateLoading(false)
    }
}
