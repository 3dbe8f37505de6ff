/*
 * Drives a document details screen. On construction it fetches the document's content and
 * publishes it through screenState. downloadDocument fetches the document's PDF and saves it to a
 * file. Both requests run in viewModelScope through flowHandler, which gets the scope, a flow from
 * DocumentInteractor, a success callback and a failure callback. downloadFile stays true from a
 * download request until either callback of that request runs.
 */
package ru.velnevan.app.ui.documents.details

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.StartDownloadFileException
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.managers.save_pdf.SaveDocumentPdfInFileManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.DocumentPdf
import ru.velnevan.domain.interactor.document.DocumentInteractor

class DocumentDetailsViewModel(
    private val documentId: String,
    private val dialogsManager: DialogsManager,
    private val documentInteractor: DocumentInteractor,
    private val saveDocumentPdfInFileManager: SaveDocumentPdfInFileManager
) :
    ViewModel() {

    /**
     * Starts as Loading, and loadDocument never sets Loading again, so a repeated call keeps the
     * previous state until its result arrives.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState>
        get() = _screenState

    private val _downloadFile = MutableLiveData(false)
    val downloadFile: LiveData<Boolean>
        get() = _downloadFile

    init {
        loadDocument()
    }

    fun downloadDocument() {
        // Set before the request starts, and postValue allows the write from any thread.
        _downloadFile.postValue(true)
        viewModelScope.launch {
            flowHandler(
                this,
                documentInteractor.getDocumentPdf(
                    documentId
                ),
                {
                    // A StartDownloadFileException from saving is shown as a snackbar; the flag
                    // reset below still runs, the success notification is shown only on save.
                    saveDocumentPdf(it)
                    _downloadFile.postValue(false)

                }
            ) {
                // On failure _downloadFile is reset as well.
                _downloadFile.postValue(false)
                dialogsManager.showThrowableSnackbar(it)

            }
        }
    }

    /**
     * Only StartDownloadFileException is caught, so any other exception from save leaves the
     * success callback before the flag reset.
     */
    private fun saveDocumentPdf(documentPdf: DocumentPdf) {
        try {
            saveDocumentPdfInFileManager.save(documentPdf)
            dialogsManager.showNotification("Документ сохранен")
        } catch (e: StartDownloadFileException) {
            dialogsManager.showThrowableSnackbar(e)
        }
    }

    fun loadDocument() {
        viewModelScope.launch {
            flowHandler(
                this,
                documentInteractor.getDocumentContent(
                    documentId
                ),
                {
                    // A null html posts nothing, so the screen keeps its current state, which is
                    // Loading on the first load.
                    it.html?.let { html ->
                        _screenState.postValue(ScreenState.Content(html))
                    }
                }
            ) {
                _screenState.postValue(ScreenState.Error)
            }
        }

    }
}
