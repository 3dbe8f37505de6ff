/*
 * Shows a list of documents for a product, partner, slot or source, with DocumentsViewModel doing
 * the loading. The companion factories put arguments in the bundle; they are read lazily and
 * passed as Koin parameters when the view model is first created. initView binds the views and
 * then observes screenState to switch between progress, content and an error/retry view. It also
 * observes screenEvent to open a document's details screen, and a retry hides the error and asks
 * the view model to load again.
 */
package ru.velnevan.app.ui.documents

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.app.ui.documents.details.DocumentDetailsScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.views.RefreshView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.document.DocumentPresModel

class DocumentsScreen : MvvmScreen<DocumentsViewModel>(R.layout.s_documents) {
    /**
     * Bundle.getLong returns 0 for a missing key, so the key is checked first and an id that was
     * not passed reaches the view model as null.
     */
    private val productId by lazy {
        arguments?.takeIf { it.containsKey(ARG_PRODUCT_ID) }?.getLong(ARG_PRODUCT_ID)
    }
    private val partnerId by lazy {
        arguments?.takeIf { it.containsKey(ARG_PARTNER_ID) }?.getLong(ARG_PARTNER_ID)
    }
    private val slotId by lazy {
        arguments?.takeIf { it.containsKey(ARG_SLOT_ID) }?.getLong(ARG_SLOT_ID)
    }
    /**
     * A missing source becomes an empty string rather than null, because the view model takes a
     * non-null String here.
     */
    private val documentsSource by lazy {
        arguments?.getString(ARG_DOCUMENTS_SOURCE).orEmpty()
    }
    private val filter by lazy {
        arguments?.getString(ARG_TYPE)
    }

    private var bBack: ImageView? = null
    private var rvDocuments: ListWidget? = null
    private var vRefresh: RefreshView? = null

    /**
     * The lazy arguments are first read here, so the bundle must be set before the view model is
     * accessed; the factories set it right after construction.
     */
    override val viewModel: DocumentsViewModel by viewModel {
        parametersOf(
            productId,
            partnerId,
            slotId,
            documentsSource,
            filter
        )
    }

    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        rvDocuments = view.findViewById(R.id.rvDocuments)
        vRefresh = view.findViewById(R.id.vRefresh)

        bBack?.setOnClickListener {
            screensManager.closeTopScreen()
        }
        // Retry swaps the error view back to the list before reloading, so the following Loading
        // state shows progress inside the list.
        vRefresh?.setOnItemClickedCallback {
            showError(false)
            viewModel.loadDocuments()
        }
        observe(viewModel.screenState) {
            when (it) {
                is ScreenState.Loading -> handleScreenStateLoading()
                is ScreenState.Content -> showDocuments(it.items)
                is ScreenState.Error -> showError(true)
            }
        }
        observe(viewModel.screenEvent) {
            when (it) {
                is ScreenEvent.Document -> showDocument(it.item)
            }
        }
    }

    private fun showError(value: Boolean) {
        // With true the list fades out and the refresh view fades in; with false the reverse, both
        // over 300.
        goneAndShowAnimation(
            if (value) listOf(rvDocuments) else listOf(vRefresh),
            if (value) listOf(vRefresh) else listOf(rvDocuments),
            300,
            300
        )
    }

    private fun showDocuments(list: List<WidgetItem>) {
        rvDocuments?.setDataHideProgress(list)
    }

    private fun handleScreenStateLoading() {
        rvDocuments?.setProgressAndItems(true)
    }

    private fun showDocument(document: DocumentPresModel) {
        screensManager.showScreen(DocumentDetailsScreen.newInstance(document.id, document.title))
    }

    companion object {
        private const val ARG_PRODUCT_ID = "ARG_PRODUCT_ID"
        private const val ARG_PARTNER_ID = "ARG_PARTNER_ID"
        private const val ARG_SLOT_ID = "ARG_SLOT_ID"
        private const val ARG_DOCUMENTS_SOURCE = "ARG_DOCUMENTS_SOURCE"
        private const val ARG_TYPE = "ARG_TYPE"

        fun newInstance(
            source: String,
            slotId: Long?
        ): DocumentsScreen = DocumentsScreen().apply {
            // A bundle is built only when arguments are null, and an omitted slotId leaves its key
            // absent so the screen later reads null.
            arguments = arguments ?: Bundle().apply {
                putString(ARG_DOCUMENTS_SOURCE, source)
                slotId?.let {
                    putLong(ARG_SLOT_ID, it)
                }
            }
        }

        fun typeOfferOrProgram(
            productId: Long?,
            partnerId: Long?,
            type: String?,
            source: String
        ): DocumentsScreen = DocumentsScreen().apply {
            // Null ids are not stored, so the screen reads them back as null; a null type is
            // stored as a null string, which getString returns as null.
            arguments = arguments ?: Bundle().apply {
                putString(ARG_TYPE, type)
                putString(ARG_DOCUMENTS_SOURCE, source)
                partnerId?.let {
                    putLong(ARG_PARTNER_ID, it)
                }
                productId?.let {
                    putLong(ARG_PRODUCT_ID, it)
                }
            }
        }
    }
}
