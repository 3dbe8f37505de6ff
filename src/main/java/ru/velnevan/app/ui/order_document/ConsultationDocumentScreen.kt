/*
 * Shows a document's HTML text, lets the user download or accept it, and then moves on to a chat.
 * The document, consultation and chat ids come from the fragment arguments. The first two are
 * passed to the Koin-built view model, and the chat id is kept only for opening the chat. initView
 * binds the views and click handlers, then subscribes to four view model streams. The screen-state
 * stream switches between the loader, the content and the error view; two loading flags toggle
 * loaders; and the chat event hands control to ChatScreen.
 */
package ru.velnevan.app.ui.order_document

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.app.ui.chat.ChatScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.setHtmlText
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.RefreshView
import ru.velnevan.views.TranslatableTextDrView

internal class ConsultationDocumentScreen : MvvmScreen<ConsultationDocumentViewModel>(R.layout.s_consultation_document) {

    companion object {
        private const val ARG_DOCUMENT_ID = "ARG_DOCUMENT_ID"
        private const val ARG_CONSULTATION_ID = "ARG_CONSULTATION_ID"
        private const val ARG_CHAT_ID = "ARG_CHAT_ID"

        fun newInstance(documentId: String, consultationId: Long, chatId: Long): ConsultationDocumentScreen {
            return ConsultationDocumentScreen().apply {
                // A new Fragment has no arguments, so a fresh Bundle holding all three ids is
                // created here; if arguments were already set, they are kept and the ids are not
                // written.
                arguments = arguments ?: Bundle().apply {
                    putString(ARG_DOCUMENT_ID, documentId)
                    putLong(ARG_CONSULTATION_ID, consultationId)
                    putLong(ARG_CHAT_ID, chatId)
                }
            }
        }
    }

    private val documentId by lazy {
        // If arguments are missing, the id falls back to an empty string, and both Long ids below
        // fall back to 0L.
        arguments?.getString(ARG_DOCUMENT_ID) ?: ""
    }

    private val consultationId by lazy {
        arguments?.getLong(ARG_CONSULTATION_ID) ?: 0L
    }

    private val chatId by lazy {
        arguments?.getLong(ARG_CHAT_ID) ?: 0L
    }

    /**
     * Koin receives documentId, then consultationId, in that order; chatId is not passed to the
     * view model.
     */
    override val viewModel: ConsultationDocumentViewModel by viewModel {
        parametersOf(documentId, consultationId)
    }

    /**
     * Invoked by openChat before the screen stack is changed; the default does nothing.
     */
    var onNextClickedAction: (Unit) -> Unit = {}
    /**
     * The JVM name avoids a clash with the setter that the public var already generates under the
     * same signature.
     */
    @JvmName("assignOnNextClickedAction")
    fun setOnNextClickedAction(action: (Unit) -> Unit) { onNextClickedAction = action }

    private var bBack: ImageView? = null
    private var bDownload: ImageView? = null
    private var tvDescription: TextView? = null
    private var bAccept: TranslatableTextDrView? = null

    private var vgContent: ViewGroup? = null
    private var pbFullScreenLoader: LoaderDrView? = null
    private var pbAcceptLoader: LoaderDrView? = null
    private var vRefresh: RefreshView? = null

    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        bDownload = view.findViewById(R.id.bDownload)
        tvDescription = view.findViewById(R.id.tvDescription)
        bAccept = view.findViewById(R.id.bAccept)
        vgContent = view.findViewById(R.id.vgContent)
        pbFullScreenLoader = view.findViewById(R.id.pbFullScreenLoader)
        pbAcceptLoader = view.findViewById(R.id.pbAcceptLoader)
        vRefresh = view.findViewById(R.id.vRefresh)

        bBack?.setOnClickListener {
            screensManager.closeTopScreen()
        }

        bDownload?.setOnClickListener {
            viewModel.downloadDocument()
        }

        // Lets the TextView scroll long document text itself.
        tvDescription?.movementMethod = ScrollingMovementMethod()

        bAccept?.setOnClickListener {
            viewModel.acceptDocument()
        }

        // Retry first reverses the error layout, then asks the view model to load the document
        // again.
        vRefresh?.setOnItemClickedCallback {
            showError(false)
            viewModel.loadDocument()
        }

        observe(viewModel.screenState) { state ->
            when (state) {
                is ScreenState.Loading -> handleScreenStateLoading(true)
                is ScreenState.Content -> showDocument(state.text)
                is ScreenState.Error -> showError(true)
            }
        }

        observe(viewModel.screenEvent) { event ->
            when (event) {
                is ScreenEvent.Chat -> openChat()
            }
        }

        observe(viewModel.downloadFile) { isLoading ->
            setDownloadFileLoaderVisibility(isLoading)
        }

        observe(viewModel.acceptDocument) { isLoading ->
            setAcceptDocumentLoaderVisibility(isLoading)
        }
    }

    /**
     * When value is true, the full-screen loader and download button go in the first list and the
     * refresh view in the second; false swaps them, so a retry restores exactly what an error
     * changed.
     */
    private fun showError(value: Boolean) {
        goneAndShowAnimation(
                if (value) listOf(pbFullScreenLoader, bDownload) else listOf(vRefresh),
                if (value) listOf(vRefresh) else listOf(pbFullScreenLoader, bDownload),
                300L,
                300L)
    }

    /**
     * Sets the HTML text before swapping the loader out, so the content appears already filled.
     */
    private fun showDocument(document: String) {
        tvDescription?.setHtmlText(document)
        handleScreenStateLoading(false)
    }

    /**
     * When value is true, the content group goes in the first list and the full-screen loader in
     * the second; false reverses this.
     */
    private fun handleScreenStateLoading(value: Boolean) {
        goneAndShowAnimation(
                listOf(
                        if (value) vgContent else pbFullScreenLoader
                ),
                listOf(
                        if (value) pbFullScreenLoader else vgContent
                )
        )
    }

    /**
     * Only the full-screen loader is toggled; the other list is empty, so the content and buttons
     * are left untouched.
     */
    private fun setDownloadFileLoaderVisibility(visible: Boolean, animationEnd: () -> Unit = {}) {
        goneAndShowAnimation(
                if (visible) {
                    listOf()
                } else {
                    listOf(pbFullScreenLoader)
                },
                if (visible) {
                    listOf(pbFullScreenLoader)
                } else {
                    listOf()
                },
                onAnimationEndCallback = animationEnd
        )
    }

    /**
     * The accept button and its own small loader trade places, rather than using the full-screen
     * loader.
     */
    private fun setAcceptDocumentLoaderVisibility(visible: Boolean, animationEnd: () -> Unit = {}) {
        goneAndShowAnimation(
                listOf(
                        if (visible) bAccept else pbAcceptLoader
                ),
                listOf(
                        if (visible) pbAcceptLoader else bAccept
                ),
                150L,
                150L,
                animationEnd
        )
    }

    /**
     * Runs the callback first, then trims the screen stack down to this screen class, then opens
     * the chat with the stored chat and consultation ids, tagged with ChatScreen's class name.
     */
    private fun openChat() {
        onNextClickedAction(Unit)
        screensManager.closeUntil(ConsultationDocumentScreen::class.java, true)
        screensManager.showScreen(ChatScreen.newInstance(chatId, consultationId), tag = ChatScreen::class.java.name)
    }
}
