/*
 * Backs the consultation results screen. On construction it loads the results once, caches the raw
 * ConsultationResults and publishes the mapped model as screen state. Only after that content is
 * posted does it load resale banners and turn them into widgets for this consultation. User
 * actions become one-shot ScreenEvent values or calls to the managers. The chat, doctor and
 * new-order actions read the cached results, so they do nothing until a load has succeeded.
 */
package ru.velnevan.app.ui.consultation_results

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.managers.DownloadFileManager
import ru.velnevan.app.managers.StartDownloadFileException
import ru.velnevan.app.managers.deeplinks.screen.DeeplinkShowScreen
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.managers.save_pdf.SaveDocumentPdfInFileManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.ConsultationResults
import ru.velnevan.data.api.network.models.DocumentPdf
import ru.velnevan.data.api.network.models.ResaleCard
import ru.velnevan.data.api.network.models.ScreenType
import ru.velnevan.domain.interactor.resales.ResalesInteractor
import ru.velnevan.domain.interactor.user.UserInteractor
import ru.velnevan.domain.managers.files.OpenFileManager
import ru.velnevan.views.DocumentListItemView
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.resale.item.ResaleItem
import ru.velnevan.widgets.resale.toMap

class ConsultationResultsViewModel(
    private val consultationId: Long,
    private val dialogsManager: DialogsManager,
    private val userInteractor: UserInteractor,
    private val openFileManager: OpenFileManager,
    private val saveDocumentPdfInFileManager: SaveDocumentPdfInFileManager,
    private val downloadFileManager: DownloadFileManager,
    private val consultationResultsToPresModelMapper: ConsultationResultsToPresModelMapper,
    private val resaleInteractor: ResalesInteractor,
    private val deeplinkShowScreen: DeeplinkShowScreen
) : ViewModel() {

    /**
     * Starts as Loading, and loadResults moves it to Content or Error. Nothing here sets it back
     * to Loading when loadResults runs again.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = MutableLiveData<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    private val _addWidget = MutableLiveData<List<WidgetItem>>()
    val addWidget: LiveData<List<WidgetItem>> = _addWidget

    private val _removeWidget = MutableLiveData<WidgetItem>()
    val removeWidget: LiveData<WidgetItem> = _removeWidget

    private val _loaderVisibility = MutableLiveData(false)
    val loaderVisibility: LiveData<Boolean> = _loaderVisibility

    /**
     * Assigned inside the flow's map before the mapper runs, so it holds the latest result even if
     * mapping then fails and Error is posted.
     */
    private var consultationResults: ConsultationResults? = null

    init {
        loadResults()
    }

    fun downloadPdf() {
        // The loader is shown before the request starts. onCompletion hides it whether the flow
        // finishes normally, fails or is cancelled.
        _loaderVisibility.postValue(true)
        viewModelScope.launch {
            flowHandler(
                userInteractor.getConsultationPdfFromServer(consultationId)
                    .onCompletion {
                        _loaderVisibility.postValue(false)
                    },
                { documentPdf: DocumentPdf ->
                    saveDocumentPdf(documentPdf)
                    // saveDocumentPdf only starts the permission request and the asynchronous
                    // save. This event is therefore tracked before, and independent of, whether
                    // the file is actually saved.
                    AnalyticalService.trackEvent(
                        MetricType.SCREEN_CONCLUSION.value,
                        MetricType.KEY_DOWNLOAD_CONCLUSION.value,
                        "-"
                    )
                },
                { throwable ->
                    dialogsManager.showThrowableSnackbar(throwable)
                }
            )
        }
    }

    private fun saveDocumentPdf(documentPdf: DocumentPdf) {
        // The save and open run inside the callback given to requestPermissions. runCatching turns
        // an exception from saveCacheFile into a snackbar. A null file skips opening.
        saveDocumentPdfInFileManager.requestPermissions {
            viewModelScope.launch {
                runCatching {
                    saveDocumentPdfInFileManager.saveCacheFile(documentPdf)
                }
                    .onFailure {
                        dialogsManager.showThrowableSnackbar(it)
                    }
                    .onSuccess { file ->
                        file?.let {
                            // The string is the file provider authority passed to openFile. Any
                            // message openFile reports through the callback is shown as a
                            // notification.
                            openFileManager.openFile(it, "ru.velnevan.app.docnear.fileprovider") { message ->
                                dialogsManager.showNotification(message)
                            }
                        }
                    }
            }
        }
    }

    fun onSpecialistsSelected(id: Long) {
        // Reception type ids: 1 - online, 2 - clinic, 3 - hybrid
        val str = when (consultationResults?.slot?.receptionTypeId) {
            // A null cache, slot or unknown id falls back to "Online". For example,
            // receptionTypeId 3 tracks "Hybrid" and 5 tracks "Online".
            2L -> "Clinic"
            3L -> "Hybrid"
            1L -> "Online"
            else -> "Online"
        }
        AnalyticalService.trackEvent(
            MetricType.CONSULTATION_RECOMMENDED.value,
            str,
            consultationId.toString()
        )

        // Navigation uses the id passed in, so it happens even when no results are cached.
        _screenEvent.postValue(ScreenEvent.Details(id))
    }

    fun showChatHistory() {
        consultationResults?.let {
            _screenEvent.postValue(
                ScreenEvent.Chat(it.chatId, consultationId)
            )
        }
    }

    fun createNewOrder() {
        consultationResults?.let {
            // Duty consultations go through the deeplink handler, using specialization id 0 and
            // isConsChild false when those fields are missing. Other consultations open
            // appointment time booking with the doctor, specialization and reception type.
            if (it.isDuty) {
                deeplinkShowScreen.onDutySpecializationClicked(
                    this.consultationResults?.specialization?.id ?: 0L,
                    null,
                    this.consultationResults?.emcInfo?.isConsChild ?: false
                )
            } else {
                _screenEvent.postValue(
                    ScreenEvent.AppointmentTime(
                        doctorId = it.doctor.id,
                        specializationId = it.specialization.id,
                        appointmentTypeId = it.slot.receptionTypeId
                    )
                )
            }
        }
    }

    fun downloadFile(file: DocumentListItemView.Model) {
        try {
            // The file name is name plus extension: name "report" and extension "pdf" give
            // "report.pdf". Only StartDownloadFileException is caught here.
            downloadFileManager.startDownload(file.url, "${file.name}.${file.extension}")
        } catch (e: StartDownloadFileException) {
            dialogsManager.showNotification("Не удалось загрузить файл")
        }
    }

    fun loadResults() {
        viewModelScope.launch {
            flowHandler(
                userInteractor.getConsultationResults(consultationId)
                    .map { result ->
                        consultationResults = result
                        // The cache is set before mapping, so the success handler and later
                        // actions see the same result.
                        consultationResultsToPresModelMapper.map(result)
                    },
                { presModel: ConsultationResultsPresModel ->
                    _screenState.postValue(ScreenState.Content(presModel))
                    // Banners are requested only after content is posted, so mapWidget can match
                    // them against the cached consultation id.
                    loadedBanners()
                },
                {
                    _screenState.postValue(ScreenState.Error)
                }
            )
        }
    }

    fun showDoctorDetails() {
        consultationResults?.let {
            _screenEvent.postValue(ScreenEvent.Doctor(it.doctor.id, it.specialization.id))
        }
    }

    private fun loadedBanners() {
        viewModelScope.launch {
            flowHandler(resaleInteractor.getResalesBanners(), { resales: List<ResaleCard> ->
                _addWidget.postValue(mapWidget(resales))
            })
        }
    }

    private fun mapWidget(resales: List<ResaleCard>): List<WidgetItem> {
        // Keeps only banners for the consultation info screen. The next filter also requires
        // orderId to equal the cached consultation id. For example, three banners with two for
        // this screen and one of those for this order yield one widget.
        val filterResales = resales.filter { it.viewScreen == ScreenType.CONSULTATION_INFO }
        val widget = mutableListOf<WidgetItem>()
        filterResales.filter { it.orderId == consultationResults?.id }.forEach { resale ->
            val resaleModel = resale.toMap()
            val resaleItem = ResaleItem(resaleModel)
            // Closing posts this exact item for removal from the list, then passes the banner id
            // to the interactor.
            resaleItem.itemData.onClose = {
                _removeWidget.postValue(resaleItem)
                closeResaleCard(resale.id)
            }
            // Click and buy share the same handling. A banner without a link does nothing on
            // either.
            resaleItem.itemData.onClick = {
                resale.link?.let {
                    linkHandler(it, resale.title)
                }
            }
            resaleItem.itemData.onBuy = {
                resale.link?.let {
                    linkHandler(it, resale.title)
                }
            }
            widget.add(resaleItem)
        }
        return widget
    }

    private fun linkHandler(link: String, title: String? = null) {
        if (link.startsWith("dr://")) {
            _screenEvent.postValue(ScreenEvent.Deeplink(link))
        } else {
            _screenEvent.postValue(
                ScreenEvent.WebView(link, title)
            )
        }
    }

    private fun closeResaleCard(id: Long) {
        resaleInteractor.setResalesBanner(id)
    }

}
