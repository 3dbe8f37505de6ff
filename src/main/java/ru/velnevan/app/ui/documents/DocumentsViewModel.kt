/*
 * Loads a list of documents for one screen and turns it into widget items. Construction starts the
 * load at once. The source string picks which interactor query runs. Each emission replaces the
 * cached raw documents and is mapped to widgets, which are posted as Content, or Error is posted
 * on failure. A click on a widget looks up the cached raw document by id and either opens its url
 * in a browser or posts a Document event.
 */
package ru.velnevan.app.ui.documents

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

import ru.velnevan.app.managers.activities.StartActivitiesManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.DocumentShortInfo
import ru.velnevan.domain.interactor.document.DocumentInteractor
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.document.DocumentItemWidget
import ru.velnevan.widgets.document.DocumentPresModel

class DocumentsViewModel(
    private val productId: Long?,
    private val partnerId: Long?,
    private val slotId: Long?,
    private val documentsSource: String,
    private val filter: String?,
    private val documentInteractor: DocumentInteractor,
    private val startActivitiesManager: StartActivitiesManager,
    private val documentToPresModelMapper: DocumentShortInfoToPresModelMapper
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState
    private val _screenEvent = MutableLiveData<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    /**
     * Raw documents from the latest emission. onDocumentClicked searches this list by id, so it is
     * refilled inside map, before the widgets built from it are posted.
     */
    private val loadedDocuments = mutableListOf<DocumentShortInfo>()

    init {
        loadDocuments()
    }

    /**
     * Each call starts a new collection. State moves to Content on every emission or to Error on
     * failure, and is not reset to Loading here.
     */
    fun loadDocuments() {
        viewModelScope.launch {
            val upstream = generateLoadDocumentsSingle().map { document ->
                loadedDocuments.clear()
                loadedDocuments.addAll(document)
                mapData(document)
            }

            flowHandler(this, upstream,
                onNext = { _screenState.postValue(ScreenState.Content(it)) },
                onError = { _screenState.postValue(ScreenState.Error) }
            )
        }
    }

    /**
     * Unknown source strings fall back to the same unfiltered getDocuments() as REGISTRATION. Only
     * PRODUCT passes productId, partnerId and filter, and only CONSULTATION uses slotId.
     */
    private fun generateLoadDocumentsSingle(): Flow<List<DocumentShortInfo>> {
        return if (documentsSource == DocumentsSource.REGISTRATION.value) {
            documentInteractor.getDocuments()
        } else if (documentsSource == DocumentsSource.CONSULTATION.value) {
            documentInteractor.getDocumentsForConsultation(slotId)
        } else if (documentsSource == DocumentsSource.PRODUCT.value) {
            documentInteractor.getDocuments(productId, partnerId, filter)
        } else {
            documentInteractor.getDocuments()
        }
    }

    /**
     * With three documents, only index 2 equals lastIndex, so only the third is mapped with the
     * last flag true. Each model's click callback routes back to onDocumentClicked.
     */
    private fun mapData(documents: List<DocumentShortInfo>): List<WidgetItem> {
        return documents.mapIndexed { index, documentShortInfo ->
            documentToPresModelMapper
                .map(documentShortInfo, index == documents.lastIndex)
                .also { documentPresModel ->
                    documentPresModel.onClick = { model -> onDocumentClicked(model) }
                }
                .let { documentPresModel ->
                    DocumentItemWidget(documentPresModel)
                }
        }
    }

    /**
     * first throws if no cached document has this id. A null, empty or whitespace url leads to a
     * Document event instead of the browser.
     */
    private fun onDocumentClicked(document: DocumentPresModel) {
        loadedDocuments.first { it.id == document.id }.let { loadedDocument ->
            if (!loadedDocument.url.isNullOrBlank()) {
                startActivitiesManager.openBrowser(loadedDocument.url!!)
            } else {
                _screenEvent.postValue(ScreenEvent.Document(document))
            }
        }
    }
}
