/*
 * Shows one document's HTML text under a toolbar title, with back and download buttons, backed by
 * a view model created for the document id held in the fragment arguments. initView binds the
 * views, wires the clicks and observes screenState and downloadFile. Loading swaps the content for
 * the full-screen loader, Content fills the text and swaps back, and Error replaces the loader
 * with the refresh view. Retrying from the refresh view reverses that swap and asks the view model
 * to load again, while downloadFile only toggles a separate download loader.
 */
package ru.velnevan.app.ui.documents.details

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.LifecycleOwner
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.setThemeTint
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.isVisible
import ru.velnevan.utils.setHtmlText
import ru.velnevan.views.DrImageView
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.RefreshView
import ru.velnevan.views.TranslatableTextDrView

class DocumentDetailsScreen : MvvmScreen<DocumentDetailsViewModel>(R.layout.s_document_details) {

    companion object {
        private const val ARG_DOCUMENT_ID = "ARG_DOCUMENT_ID"
        private const val ARG_DOCUMENT_TITLE = "ARG_DOCUMENT_TITLE"

        /**
         * The id and title travel in the arguments bundle; the title defaults to empty, so the
         * toolbar shows no text unless a title is given.
         */
        fun newInstance(
            documentId: String,
            documentTitle: String = ""
        ) = DocumentDetailsScreen().apply {
            arguments = Bundle().apply {
                putString(ARG_DOCUMENT_ID, documentId)
                putString(ARG_DOCUMENT_TITLE, documentTitle)
            }
        }
    }

    /**
     * Lazy, so the arguments are read only on first use; a missing argument gives an empty id
     * rather than null.
     */
    private val documentId by lazy {
        arguments?.getString(ARG_DOCUMENT_ID, null).orEmpty()
    }

    /**
     * The id is passed as a Koin parameter so the view model is built for this specific document.
     */
    override val viewModel by viewModel<DocumentDetailsViewModel> { parametersOf(documentId) }

    private var bBack: DrImageView? = null
    private var tvToolbarTitle: TextView? = null
    private var tvDescription: TranslatableTextDrView? = null
    private var bDownload: DrImageView? = null
    private var vgFullScreenLoader: LoaderDrView? = null
    private var vgLoadDocumentLoader: RelativeLayout? = null
    private var vgContent: LinearLayout? = null
    private var vRefresh: RefreshView? = null

    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        bDownload = view.findViewById(R.id.bDownload)
        tvToolbarTitle = view.findViewById(R.id.tvToolbarTitle)
        tvDescription = view.findViewById(R.id.tvDescription)
        vgFullScreenLoader = view.findViewById(R.id.vgFullScreenLoader)
        vgContent = view.findViewById(R.id.vgContent)
        vgLoadDocumentLoader = view.findViewById(R.id.vgLoadDocumentLoader)
        vRefresh = view.findViewById(R.id.vRefresh)

        bBack?.setThemeTint(ColorCodes.POLLAR6)
        bDownload?.setThemeTint(ColorCodes.POLLAR6)

        bBack?.setOnClickListener { screensManager.closeTopScreen() }

        bDownload?.setOnClickListener { viewModel.downloadDocument() }

        tvToolbarTitle?.text = arguments?.getString(ARG_DOCUMENT_TITLE).orEmpty()

        // Lets long document text scroll inside the description view itself.
        tvDescription?.movementMethod = ScrollingMovementMethod()

        // Retry first hides the refresh view and shows the full-screen loader, then requests the
        // document again.
        vRefresh?.setOnItemClickedCallback {
            showError(false)
            viewModel.loadDocument()
        }

        with(viewModel) {
            observe(screenState) { state ->
                when (state) {
                    is ScreenState.Loading -> handleScreenStateLoading(true)
                    is ScreenState.Content -> showDocument(state.text)
                    is ScreenState.Error -> showError(true)
                }
            }

            observe(downloadFile) { setDownloadFileLoaderVisibility(it) }
        }
    }

    /**
     * true fades out the full-screen loader and fades in the refresh view, both over 300 ms; false
     * does the reverse.
     */
    private fun showError(value: Boolean) = goneAndShowAnimation(
        listOf(if (value) vgFullScreenLoader else vRefresh),
        listOf(if (value) vRefresh else vgFullScreenLoader),
        300,
        300
    )

    private fun showDocument(document: String) {
        tvDescription?.setHtmlText(document)

        // The swap back runs only while the loader is visible, so a Content state arriving with
        // the content already shown just replaces the text.
        if (vgFullScreenLoader?.isVisible() == true) {
            handleScreenStateLoading(false)
        }
    }

    /**
     * true hides the content and shows the full-screen loader; false hides the loader and shows
     * the content.
     */
    private fun handleScreenStateLoading(value: Boolean) = goneAndShowAnimation(
        listOf(if (value) vgContent else vgFullScreenLoader),
        listOf(if (value) vgFullScreenLoader else vgContent)
    )

    /**
     * Only the download loader is shown or hidden, and the rest of the screen stays as it is; the
     * observer passes no end callback, so the default does nothing.
     */
    private fun setDownloadFileLoaderVisibility(visible: Boolean, animationEnd: () -> Unit = {}) =
        goneAndShowAnimation(
            if (visible) emptyList() else listOf(vgLoadDocumentLoader),
            if (visible) listOf(vgLoadDocumentLoader) else emptyList(),
            onAnimationEndCallback = animationEnd
        )
}
