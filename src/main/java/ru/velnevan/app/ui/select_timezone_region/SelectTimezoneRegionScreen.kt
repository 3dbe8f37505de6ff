/*
 * Runs the timezone region picker. initView binds the views and forwards search edits and retry
 * taps to the view model. It then renders what the view model emits. Screen state drives the list
 * (progress or items) or the error view. A separate Boolean stream fades a loader in or out, and a
 * close event pops this screen.
 */
package ru.velnevan.app.ui.select_timezone_region

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.RefreshView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem

class SelectTimezoneRegionScreen : MvvmScreen<SelectTimezoneRegionViewModel>(R.layout.s_select_timezone_region) {

    private val translationInteractor: TranslationInteractor by inject()
    override val viewModel: SelectTimezoneRegionViewModel by viewModel()

    private var bBack: ImageView? = null
    private var rvRegions: ListWidget? = null
    private var etSearch: EditText? = null
    private var pbLoader: LoaderDrView? = null
    private var vRefresh: RefreshView? = null

    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        rvRegions = view.findViewById(R.id.rvRegions)
        etSearch = view.findViewById(R.id.etSearch)
        pbLoader = view.findViewById(R.id.pbLoader)
        vRefresh = view.findViewById(R.id.vRefresh)

        // The empty-list text is looked up once, when the view is built, so later translation
        // changes do not reach it.
        rvRegions?.emptyItemsMessage(translationInteractor.findTranslationInCache("select.timezone.region.not_found"))

        bBack?.setOnClickListener { closeScreen() }

        etSearch?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Every edit, including clearing the field, sends the whole current text to the view
            // model; no delay or filtering happens here.
            override fun afterTextChanged(s: Editable?) {
                viewModel.changeSearchPhrase(s.toString())
            }
        })

        vRefresh?.apply {
            // A retry first swaps the error view back out for the list, then asks for a reload, so
            // the list is visible again when the new state arrives.
            setOnItemClickedCallback {
                showError(false)
                viewModel.refreshTimezones()
            }
        }

        observe(viewModel.screenState) {
            when (it) {
                is ScreenState.Loading -> handleScreenStateLoading()
                is ScreenState.Content -> showRegions(it.items)
                is ScreenState.Error   -> showError(true)
            }
        }
        observe(viewModel.screenEvent) {
            when (it) {
                is ScreenEvent.CloseScreen -> closeScreen()
            }
        }

        observe(viewModel.setLoaderVisibility, ::setLoaderVisibility)
    }

    /**
     * true fades the list out and the refresh view in, and false does the reverse. Loading and
     * Content never call this, so only a retry tap hides the error view.
     */
    private fun showError(value: Boolean) {
        goneAndShowAnimation(
            if (value) {
                listOf(rvRegions)
            } else {
                listOf(vRefresh)
            },
            if (value) {
                listOf(vRefresh)
            } else {
                listOf(rvRegions)
            },
            300,
            300
        )
    }

    private fun closeScreen() {
        screensManager.closeUntil(SelectTimezoneRegionScreen::class.javaObjectType, inclusive = true)
    }

    private fun showRegions(items: List<WidgetItem>) {
        rvRegions?.setDataHideProgress(items)
    }

    private fun handleScreenStateLoading() {
        rvRegions?.setProgressAndItems(true)
    }

    /**
     * The default onAnimationEnd lets this be passed as an observer that receives only the
     * Boolean.
     */
    private fun setLoaderVisibility(visible: Boolean, onAnimationEnd: () -> Unit = {}) {
        goneAndShowAnimation(
            if (visible) emptyList() else listOf(pbLoader),
            if (visible) listOf(pbLoader) else emptyList(),
            150,
            150,
            onAnimationEnd
        )
    }
}
