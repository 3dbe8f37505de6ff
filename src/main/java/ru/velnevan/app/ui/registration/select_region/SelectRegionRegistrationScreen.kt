/*
 * Registration step where the user picks a region before moving on to PIN creation. initView binds
 * and tints the views, routes clicks to the view model and subscribes to its streams, so every
 * later state change reaches the views through those observers. Tapping the region field opens
 * SelectRegionPopup, and its callback passes the chosen name back to the view model. Next is
 * handled by the view model, and the screen reacts by swapping the button for a loader and, on
 * NextScreen, opening PIN creation.
 */
package ru.velnevan.app.ui.registration.select_region

import android.view.View
import android.widget.LinearLayout
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.app.ui.pin.create.CreatePinCodeScreen
import ru.velnevan.app.ui.select_region.SelectRegionPopup
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.domain.interactor.mobile_palettes.setThemeTint
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.views.DrImageView
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.TextViewWithTitleDrView
import ru.velnevan.views.TranslatableTextDrView

class SelectRegionRegistrationScreen : MvvmScreen<SelectRegionRegistrationViewModel>(R.layout.s_registration_select_region) {

    /**
     * Supplied lazily by Koin from selectRegionRegistrationScreenModule.
     */
    override val viewModel by viewModel<SelectRegionRegistrationViewModel>()

    //region:Views
    private var vgToolbar: LinearLayout? = null
    private var bBack: DrImageView? = null
    private var bPhone: DrImageView? = null

    private var tvRegion: TextViewWithTitleDrView? = null
    private var bNext: TranslatableTextDrView? = null

    private var pbSendRegion: LoaderDrView? = null
    //endregion

    override fun initView(view: View) {
        with(view) {
            // The view fields stay null until these lookups run, and every later use goes through
            // ?. so a view that is not found is skipped.
            vgToolbar = findViewById(R.id.vgToolbar)
            bBack = findViewById(R.id.bBack)
            bPhone = findViewById(R.id.bPhone)

            tvRegion = findViewById(R.id.tvRegion)
            bNext = findViewById(R.id.bNext)

            pbSendRegion = findViewById(R.id.pbSendRegion)
        }

        bBack?.setThemeTint(ColorCodes.COAL6)
        bPhone?.setThemeTint(ColorCodes.COAL6)

        bNext?.setThemeBackground(ColorCodes.LEAD2, ColorCodes.COAL2)

        // Back goes to the screens manager directly rather than through the view model, closing
        // screens up to this class.
        bBack?.setOnClickListener { screensManager.closeUntil(SelectRegionRegistrationScreen::class.java, true) }
        bPhone?.setOnClickListener { viewModel.onPhoneClicked() }

        tvRegion?.setOnClickListener {
            showSelectRegionView()
        }

        bNext?.setOnClickListener {
            viewModel.onNextClicked()
        }

        //region:ObserverList
        viewModel.apply {
            // NextScreen is the only ScreenEvent case, so this when has a single branch.
            observe(screenEvent) { event ->
                when (event) {
                    is ScreenEvent.NextScreen -> showNewtScreen()
                }
            }

            observe(refreshSelectedRegionView) { this@SelectRegionRegistrationScreen.refreshSelectedRegionView(it) }
            observe(setNextButtonEnabled) { this@SelectRegionRegistrationScreen.setNextButtonEnabled(it) }
            observe(setSendRegionLoaderVisibility) { this@SelectRegionRegistrationScreen.setSendRegionLoaderVisibility(it) }
        }
        //endregion
    }

    //region:ObserverFun
    private fun refreshSelectedRegionView(title: String) {
        // The text is set the same way in both branches; a non-empty name also gets the
        // "selectregion.region" title, while an empty one clears the title with null.
        if (title.isNotEmpty()) {
            tvRegion?.text = title
            tvRegion?.setTitleTranslationCode("selectregion.region")
        } else {
            tvRegion?.text = title
            tvRegion?.setTitleTranslationCode(null)
        }
    }

    private fun setNextButtonEnabled(isEnabled: Boolean) {
        bNext?.isEnabled = isEnabled
    }
    //endregion

    private fun setSendRegionLoaderVisibility(isVisible: Boolean, onAnimationComplete: () -> Unit = {}) {
        // When isVisible is true, bNext is hidden and pbSendRegion is shown; false does the
        // reverse, so the button and the loader swap in place. The observer passes no callback, so
        // the empty default is used.
        goneAndShowAnimation(
            listOf(if (isVisible) bNext else pbSendRegion),
            listOf(if (isVisible) pbSendRegion else bNext),
            150,
            150,
            onAnimationComplete
        )
    }

    private fun showSelectRegionView() {
        // The popup's callback first hands the chosen name to the view model and then asks it to
        // re-evaluate the Next button, in that order.
        screensManager.showScreen(SelectRegionPopup().apply {
            onRegionSelected = { regionName ->
                viewModel.refreshSelectedRegionView(regionName)
                viewModel.refreshNextButtonEnabledState()
            }
        })
    }

    private fun showNewtScreen() {
        // Uses resetStackAndShowScreen, unlike the popup, which is opened with showScreen.
        screensManager.resetStackAndShowScreen(CreatePinCodeScreen())
    }
}
