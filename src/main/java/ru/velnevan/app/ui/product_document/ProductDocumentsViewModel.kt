/*
 * Holds the documents screen's state. It starts as Loading, then init maps each document to a
 * clickable row widget and posts the list as Content. Clicking a row opens that document's URL in
 * a browser through the activities manager.
 */
package ru.velnevan.app.ui.product_document

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ru.velnevan.app.managers.activities.StartActivitiesManager
import ru.velnevan.data.api.network.models.ProductDocument
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.document.DocumentItemWidget

class ProductDocumentsViewModel(
    private val documents: List<ProductDocument>,
    private val startActivitiesManager: StartActivitiesManager,
    private val documentToPresModelMapper: DocumentToPresModelMapper
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    init {
        // postValue delivers later on the main thread, so an observer can see Loading before
        // Content.
        _screenState.postValue(ScreenState.Content(mapData()))
    }

    private fun mapData(): List<WidgetItem> = mutableListOf<WidgetItem>().apply {
        // Only the final document is flagged isLast; with three documents, index 2 equals size
        // minus one.
        documents.forEachIndexed { index, document ->
            documentToPresModelMapper.mapDocuments(document, index == documents.size - 1).apply {
                onClick = { onDocumentClicked(it.documentUrl) }
            }.run {
                add(DocumentItemWidget(this))
            }
        }
    }

    private fun onDocumentClicked(documentUrl: String) {
        startActivitiesManager.openBrowser(documentUrl)
    }

}
