/*
 * Drives a screen that shows one consultation document, identified by a document id and a
 * consultation id, and lets the user download it as a PDF or accept it. Loading starts at
 * construction and moves screenState from Loading to Content or Error. Download and accept each
 * set a boolean LiveData to true and run an interactor flow through flowHandler. Failures from
 * these two actions appear as snackbars through dialogsManager, and a successful accept emits the
 * Chat event.
 */
package ru.velnevan.app.ui.order_document

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.onCompletion
import ru.velnevan.app.managers.StartDownloadFileException
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.managers.save_pdf.SaveDocumentPdfInFileManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.DocumentPdf
import ru.velnevan.domain.interactor.document.DocumentInteractor

internal class ConsultationDocumentViewModel(
    private val documentId: String,
    private val consultationId: Long,
    private val dialogsManager: DialogsManager,
    private val documentInteractor: DocumentInteractor,
    private val saveDocumentPdfInFileManager: SaveDocumentPdfInFileManager,
) : ViewModel() {

    /**
     * Starts as Loading so the screen shows progress before any result arrives, and loadDocument
     * later replaces it with Content or Error.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = MutableLiveData<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    /**
     * True while a PDF download flow runs. It is cleared by onCompletion.
     */
    private val _downloadFile = MutableLiveData(false)
    val downloadFile: LiveData<Boolean> = _downloadFile

    /**
     * Set to true when acceptance begins, and only acceptDocument writes it.
     */
    private val _acceptDocument = MutableLiveData(false)
    val acceptDocument: LiveData<Boolean> = _acceptDocument

    init {
        loadDocument()
    }

    fun downloadDocument() {
        _downloadFile.postValue(true)
        viewModelScope.launch {
            // onCompletion runs whether the flow finishes, throws or is cancelled, so the download
            // flag drops even when the request fails.
            val downloadPdfDocumentFlow = documentInteractor
                .getDocumentPdf(documentId, consultationId)
                .onCompletion { _downloadFile.postValue(false) }
            flowHandler(
                this@launch,
                downloadPdfDocumentFlow,
                { documentPdf ->
                    saveDocumentPdf(documentPdf)
                },
                { e ->
                    dialogsManager.showThrowableSnackbar(e)
                }
            )
        }
    }

    /**
     * Only StartDownloadFileException is caught and shown, so any other exception thrown by save
     * propagates out of this call.
     */
    private fun saveDocumentPdf(documentPdf: DocumentPdf) {
        try {
            saveDocumentPdfInFileManager.save(documentPdf)
            dialogsManager.showNotification("Документ сохранен")
        } catch (e: StartDownloadFileException) {
            dialogsManager.showThrowableSnackbar(e)
        }
    }

    fun acceptDocument() {
        _acceptDocument.postValue(true)
        viewModelScope.launch {
            val acceptDocumentFlow = documentInteractor
                .acceptDocument(documentId, consultationId)

            flowHandler(
                this@launch,
                acceptDocumentFlow,
                { success ->
                    if (success) {
                        _screenEvent.postValue(ScreenEvent.Chat)
                    }
                },
                { e -> dialogsManager.showThrowableSnackbar(e) }
            )
        }
    }

    /**
     * Called from init and also public. Each call launches a new, independent collection of the
     * content flow.
     */
    fun loadDocument() {
        viewModelScope.launch {
            val getDocumentContentFlow = documentInteractor.getDocumentContent(documentId, consultationId)
            flowHandler(
                this@launch,
                getDocumentContentFlow,
                { document ->
                    document.html?.let { html ->
                        _screenState.postValue(ScreenState.Content(html))
                    }
                },
                { _screenState.postValue(ScreenState.Error) }
            )
        }
    }
}
