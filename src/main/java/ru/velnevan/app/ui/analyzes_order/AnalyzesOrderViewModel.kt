/*
 * Loads one analyzes order by id, turns it into an ordered list of widget items and exposes that
 * list as screen state, with separate one-off screen events for navigation. loadAnalyze runs once
 * at construction and can be called again. The interactor's flow is mapped through mapData, each
 * success posts Content, and any error posts Error. Guarantee and file models get click callbacks
 * that lead back into the downloadFile overloads. Those overloads start a download and show a
 * notification if starting fails.
 */
package ru.velnevan.app.ui.analyzes_order

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.map
import ru.velnevan.app.managers.DownloadFileManager
import ru.velnevan.app.managers.StartDownloadFileException
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.services.support_phones.ShowSupportPhonesService
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.network.models.AnalyzesOrder
import ru.velnevan.domain.interactor.analyzes.AnalyzesInteractor
import ru.velnevan.widgets.analyzes.layout.AnalysisLayoutWidget
import ru.velnevan.widgets.analyzes.layout.AnalyzesData
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.file.FileData
import ru.velnevan.widgets.file.FilePresModel
import ru.velnevan.widgets.file.layout.FileLayoutWidget
import ru.velnevan.widgets.guarantee.GuaranteeItem
import ru.velnevan.widgets.guarantee.GuaranteePresModel
import ru.velnevan.widgets.image.ImageItem
import ru.velnevan.widgets.laboratory.LaboratoryItem
import ru.velnevan.widgets.price.PriceItem

class AnalyzesOrderViewModel(
    private val analyzesId: Long,
    private val analyzesInteractor: AnalyzesInteractor,
    private val analyzesToPresModelMapper: AnalyzesToPresModelMapper,
    private val showSupportPhonesService: ShowSupportPhonesService,
    private val downloadFileManager: DownloadFileManager,
    private val dialogsManager: DialogsManager
) : ViewModel() {

    /**
     * Starts as Loading, and only loadAnalyze changes it afterwards. A repeated call does not post
     * Loading again, so the previous Content or Error stays visible until the flow emits.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    /**
     * Navigation requests go through this stream instead of screenState, so they stay apart from
     * the rendered content.
     */
    private val _screenEvents = SingleLiveEvent<ScreenEvent>()
    val screenEvents: LiveData<ScreenEvent> = _screenEvents.asLiveData()

    init {
        loadAnalyze()
    }

    fun loadAnalyze() {
        // Collection runs in viewModelScope and stops when the ViewModel is cleared. postValue
        // lets results arrive from whatever thread the flow emits on.
        viewModelScope.launch {
            flowHandler(
                analyzesInteractor.getAnalyzesOrderId(analyzesId)
                    .map { analyzes -> mapData(analyzes) },
                onSuccess = _screenState::postValue,
                onError = {
                    _screenState.postValue(ScreenState.Error)
                }
            )
        }
    }

    private fun mapData(order: AnalyzesOrder): ScreenState.Content {
        // The add order is the display order. The image always comes first and the price always
        // last, and each optional section is skipped when its field is null. For example, an order
        // with only a laboratory gives [ImageItem, LaboratoryItem, PriceItem].
        val items = mutableListOf<WidgetItem>()

        val imageModel = analyzesToPresModelMapper.mapImage()
        items.add(ImageItem(imageModel))

        if (order.laboratory != null) {
            val laboratoryModel = analyzesToPresModelMapper.mapLaboratory(order.laboratory!!)
            items.add(LaboratoryItem(laboratoryModel))
        }

        if (order.guaranteeLetter != null) {
            val model = analyzesToPresModelMapper.mapGuarantee(order.guaranteeLetter!!)
            // The method reference resolves to the GuaranteePresModel overload, chosen by the
            // parameter type onClick expects.
            model.onClick = ::downloadFile
            items.add(GuaranteeItem(model))
        }

        if (order.analysesFiles != null) {
            val models = analyzesToPresModelMapper.mapFiles(order.analysesFiles!!)
            models.forEach { it.onClick = ::downloadFile }
            val widgetData = FileData(models)
            val widget = FileLayoutWidget(widgetData)
            items.add(widget)
        }

        if (order.researches != null) {
            val models = analyzesToPresModelMapper.mapAnalyzes(order.researches!!)
            val widgetData = AnalyzesData(models)
            val widget = AnalysisLayoutWidget(widgetData)
            items.add(widget)
        }

        val priceItemModel = analyzesToPresModelMapper.mapPrice(order)
        // Tapping the price item emits a NavigateUp event.
        priceItemModel.onClick = { _screenEvents.postValue(ScreenEvent.NavigateUp) }
        items.add(PriceItem(priceItemModel))

        return ScreenState.Content(items)
    }

    fun showSupportPhones() {
        showSupportPhonesService.showSupportPhonesSelector()
    }

    fun downloadFile(file: FilePresModel) {
        // Only StartDownloadFileException is caught; any other exception propagates to the click
        // callback that called this. The file name is name plus extension, so "result" and "pdf"
        // give "result.pdf".
        try {
            downloadFileManager.startDownload(
                url = file.url,
                fileName = "${file.name}.${file.extension}"
            )
        } catch (exception: StartDownloadFileException) {
            dialogsManager.showNotification(text = "Не удалось загрузить файл")
        }
    }

    /**
     * Mirrors the FilePresModel overload for the guarantee letter, with the same name.extension
     * file name and the same failure notification.
     */
    fun downloadFile(file: GuaranteePresModel) {
        try {
            downloadFileManager.startDownload(
                url = file.url,
                fileName = "${file.name}.${file.extension}"
            )
        } catch (exception: StartDownloadFileException) {
            dialogsManager.showNotification(text = "Не удалось загрузить файл")
        }
    }
}
