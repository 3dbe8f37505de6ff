/*
 * Shows the specialists for one product as a list. The product id travels in the fragment
 * arguments and reaches the view model as a Koin parameter. The view model's screen state then
 * switches the list between a progress indicator and content. The back button closes the top
 * screen.
 */
package ru.velnevan.app.ui.main.shop.product_specialists

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem

class ProductSpecialistsScreen : MvvmScreen<ProductSpecialistsViewModel>(R.layout.s_product_specialists) {

    private var bBack: ImageView? = null
    private var rvSpecializations: ListWidget? = null

    /**
     * This is null when there are no arguments, and getLong returns 0 when the key is missing.
     */
    private val productId: Long? by lazy { arguments?.getLong(ARG_PRODUCT_ID) }
    override val viewModel: ProductSpecialistsViewModel by viewModel { parametersOf(productId) }

    override fun initView(view: View) {

        bBack = view.findViewById(R.id.bBack)
        rvSpecializations = view.findViewById(R.id.rvSpecializations)

        bBack?.setOnClickListener { screensManager.closeTopScreen() }

        observe(this, viewModel.screenState) {
            when (it) {
                is ScreenState.Loading -> handleScreenStateLoading()
                is ScreenState.Content -> refreshSpecialists(it.items)
            }
        }

    }

    private fun refreshSpecialists(list: List<WidgetItem>) {
        rvSpecializations?.setDataHideProgress(list)
    }

    private fun handleScreenStateLoading() {
        rvSpecializations?.setProgressAndItems(true)
    }

    companion object {

        private const val ARG_PRODUCT_ID = "ARG_PRODUCT_ID"

        fun newInstance(productId: Long) = ProductSpecialistsScreen().apply {
            // This parses as arguments ?: Bundle().apply { ... }, so the id is written only into a
            // new Bundle created when arguments is null. For a freshly constructed screen,
            // arguments is null, so the id is written.
            arguments = arguments ?: Bundle()
                .apply { putLong(ARG_PRODUCT_ID, productId) }
        }

    }

}
