/*
 * Full-screen bottom sheet for picking a language, driven by its Koin-provided view model.
 * initView binds the views and forwards every search edit to the view model. It also observes four
 * streams: screen state fills the list or shows its progress, a close event closes the top screen,
 * a boolean animates the loader in or out, and a chosen language code goes to the caller's
 * onLanguageSelected callback. applyTheme paints the search field's rounded background from the
 * palette.
 */
package ru.velnevan.app.ui.select_language

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View

import androidx.core.widget.addTextChangedListener

import org.koin.androidx.viewmodel.ext.android.viewModel

import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.views.DrImageView
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.TranslatedEditTextDrView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem

class SelectLanguagePopup : MvvmBottomSheetFragment<SelectLanguagePopupViewModel>() {

    override val viewModel: SelectLanguagePopupViewModel by viewModel()

    override val contentLayoutId: Int = R.layout.p_select_language

    /**
     * Set by the caller; the default does nothing, so a selection arriving before this is set is
     * dropped.
     */
    var onLanguageSelected: (languageCode: String) -> Unit = {}

    override val isFullScreen: Boolean = true

    private var bClose: DrImageView? = null
    private var etSearch: TranslatedEditTextDrView? = null
    private var rvLanguages: ListWidget? = null
    private var pbLoader: LoaderDrView? = null

    override fun initView(view: View, savedInstanceState: Bundle?) {
        bClose = view.findViewById(R.id.bClose)
        etSearch = view.findViewById(R.id.etSearch)
        rvLanguages = view.findViewById(R.id.rvLanguages)
        pbLoader = view.findViewById(R.id.pbLoader)
        
        bClose?.setOnClickListener {
            closeScreen()
        }

        // Sends the whole current text after every edit, not only the changed part.
        etSearch?.addTextChangedListener(afterTextChanged = {
            viewModel.changeSearchPhrase(it.toString())
        })

        observe(viewModel.screenState) {
            when(it) {
                is ScreenState.Content -> refreshLanguages(it.items)
                ScreenState.Loading -> handleScreenStateLoading()
            }
        }

        observe(viewModel.screenEvent) {
            when(it) {
                ScreenEvent.CloseScreen -> closeScreen()
            }
        }

        observe(viewModel.setChangeLanguageLoaderVisibility) { isVisible ->
            setChangeLanguageLoaderVisibility(isVisible)
        }

        observe(viewModel.onLanguageSelected) {
            languageSelected(it)
        }

    }

    private fun closeScreen() {
        screensManager.closeTopScreen()
    }

    private fun refreshLanguages(items: List<WidgetItem>) {
        rvLanguages?.setDataHideProgress(items)
        refreshPeekHeight()
    }

    private fun handleScreenStateLoading() {
        rvLanguages?.setProgressAndItems(true)
    }

    /**
     * When visible, nothing is hidden and the loader is shown; otherwise the loader is hidden and
     * nothing is shown. action runs when the animation ends, and the observer relies on the no-op
     * default.
     */
    private fun setChangeLanguageLoaderVisibility(isVisible: Boolean, action: () -> Unit = {}) {
        goneAndShowAnimation(
            if (isVisible) emptyList() else listOf(pbLoader),
            if (isVisible) listOf(pbLoader) else emptyList(),
            onAnimationEndCallback = action
        )
    }

    internal fun languageSelected(language: String) {
        onLanguageSelected(language)
    }

    override fun applyTheme() {
        // Builds a new drawable each time with 10 dp corners converted to pixels. The fill color
        // is applied only while the fragment is attached to a context.
        etSearch?.background = GradientDrawable().apply {
            cornerRadius = dp(10, context).toFloat()
            context?.let {
                setColor(PaletteUtils.findColor(it, ColorCodes.POLLAR1))
            }
        }
    }
}
