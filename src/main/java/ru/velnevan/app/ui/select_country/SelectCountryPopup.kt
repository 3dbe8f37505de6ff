/*
 * Bottom sheet for picking a country from a searchable list. Each edit of the search field goes to
 * the view model, whose screenState moves the list between a progress view and content. A
 * selection event from the view model closes the sheet and then hands the country to the opener's
 * onCountrySelected callback. The view fields stay null until initView runs, and every use reaches
 * them through a safe call.
 */
package ru.velnevan.app.ui.select_country

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.Country
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.dp
import ru.velnevan.views.DrImageView
import ru.velnevan.views.TranslatedEditTextDrView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem

class SelectCountryPopup : MvvmBottomSheetFragment<SelectCountryViewModel>() {

    private var bClose: DrImageView? = null
    private var etSearch: TranslatedEditTextDrView? = null
    private var rvCountries: ListWidget? = null

    override val viewModel: SelectCountryViewModel by viewModel()

    override val contentLayoutId: Int = R.layout.p_select_country

    /**
     * Set by the opener to receive the chosen country; the default does nothing.
     */
    var onCountrySelected : (Country) -> Unit = {}

    override fun initView(view: View, savedInstanceState: Bundle?) {
        bClose = view.findViewById(R.id.bClose)
        etSearch = view.findViewById(R.id.etSearch)
        rvCountries = view.findViewById(R.id.rvCountries)

        bClose?.setOnClickListener { closeScreen() }
        // Only afterTextChanged acts, so the view model receives the whole current text once per
        // edit.
        etSearch?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
                //nothing to do
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                //nothing to do
            }

            override fun afterTextChanged(s: Editable?) {
                viewModel.changeSearchPhrase(s.toString())
            }

        })

        viewModel.apply {
            observe(screenState) { state -> when(state){
                ScreenState.Loading -> handleScreenStateLoading()
                is ScreenState.Content -> showCountries(state.items)
            }}
            observe(onCountrySelected, ::countrySelected)
        }
    }

    override fun applyTheme() {
        etSearch?.apply {
            background = GradientDrawable().apply {
                cornerRadius = 10.dp(this@SelectCountryPopup.context).toFloat()
                // The fill color is applied only while the fragment has a context; without one,
                // the drawable keeps no fill.
                this@SelectCountryPopup.context?.let {
                    setColor(PaletteUtils.findColor(it, ColorCodes.POLLAR1))
                }
            }
        }
    }

    private fun countrySelected(country: Country){
        // The sheet is closed before the callback runs, so the opener sees the country after the
        // sheet is already dismissed.
        closeScreen()
        onCountrySelected(country)
    }

    private fun closeScreen() {
        screensManager.closeTopScreen()
    }

    private fun handleScreenStateLoading() {
        rvCountries?.setProgressAndItems(true)
    }


    private fun showCountries(items: List<WidgetItem>) {
        rvCountries?.setDataHideProgress(items)
        // The peek height is recomputed after the items are set, so the collapsed sheet follows
        // the new list length.
        refreshPeekHeight()
    }

}
