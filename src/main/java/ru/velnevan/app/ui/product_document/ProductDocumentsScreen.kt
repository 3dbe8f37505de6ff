/*
 * Shows a product's documents in a list. newInstance stores the document list in the fragment
 * arguments, and the screen reads it back lazily and hands it to the view model as a Koin
 * parameter. initView binds the back button and the list, then observes the view model's screen
 * state, showing progress while loading and filling the list when content arrives.
 */
package ru.velnevan.app.ui.product_document

import android.os.Build
import android.view.View
import androidx.core.os.bundleOf
import java.io.Serializable
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ProductDocument
import ru.velnevan.views.DrImageView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class ProductDocumentsScreen : MvvmScreen<ProductDocumentsViewModel>(R.layout.s_product_documents) {

    companion object {
        private const val ARG_DOCUMENTS = "ARG_DOCUMENTS"

        fun newInstance(documents: List<ProductDocument>) = ProductDocumentsScreen().apply {
            arguments = bundleOf(
                ARG_DOCUMENTS to documents
            )
        }
    }

    private var bBack: DrImageView? = null
    private var rvDocuments: ListWidget? = null

    /**
     * Read on first use, which happens when the view model is created; missing arguments yield an
     * empty list. API 33 and later use the typed getSerializable overload, and older versions use
     * the deprecated one.
     */
    private val documents: List<ProductDocument> by lazy {
        val serializable = if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getSerializable(ARG_DOCUMENTS, Serializable::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getSerializable(ARG_DOCUMENTS)
        }
        @Suppress("UNCHECKED_CAST")
        (serializable as List<ProductDocument>?) ?: emptyList()
    }
    override val viewModel by viewModel<ProductDocumentsViewModel> {
        parametersOf(
            documents
        )
    }

    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        rvDocuments = view.findViewById(R.id.rvDocuments)

        bBack?.setOnClickListener { screensManager.closeTopScreen() }

        // Loading switches on the list's progress indicator, and Content replaces it with the
        // mapped rows.
        observe(viewModel.screenState) {
            when (it) {
                ScreenState.Loading -> handleScreenStateLoading()
                is ScreenState.Content -> showDocuments(documents = it.items)
            }
        }
    }

    private fun showDocuments(documents: List<WidgetItem>) {
        rvDocuments?.setDataHideProgress(documents)
    }

    private fun handleScreenStateLoading() {
        rvDocuments?.setProgressAndItems(true)
    }
}
