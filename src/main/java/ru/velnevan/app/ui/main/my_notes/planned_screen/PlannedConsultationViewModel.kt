/*
 * Builds the widget list for the planned-consultations screen and turns taps on those widgets into
 * navigation events. loadedContent combines scheduled consultations, telecheckups and medcards,
 * and getWidgetData turns each combined emission into widgets in a fixed order: a telecheckup
 * block, then resale cards, then consultations under date headers. The result is posted as
 * ScreenState.Content. The click callbacks attached to those widgets log analytics and post
 * ScreenEvent values or removeWidget. Eight shared-flow subscriptions started in init call
 * loadedContent again, and contentJob keeps only the newest combine collection running.
 */
package ru.velnevan.app.ui.main.my_notes.planned_screen

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.combine
import org.joda.time.LocalDate
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.ui.main.my_notes.DatePresModelMapper
import ru.velnevan.app.ui.main.my_notes.TelechackupToPresModelMapper
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.Consultation
import ru.velnevan.data.api.network.models.ConsultationStatus
import ru.velnevan.data.api.network.models.ConsultationType
import ru.velnevan.data.api.network.models.Medcard
import ru.velnevan.data.api.network.models.ScreenType
import ru.velnevan.data.api.network.models.Telecheckup
import ru.velnevan.domain.interactor.analyzes.AnalyzesInteractor
import ru.velnevan.domain.interactor.basket.BasketInteractor
import ru.velnevan.domain.interactor.medcards.MedcardInteractor
import ru.velnevan.domain.interactor.orders.OrdersInteractor
import ru.velnevan.domain.interactor.promocode.PromoCodeInteractor
import ru.velnevan.domain.interactor.resales.ResalesInteractor
import ru.velnevan.domain.interactor.shop.ShopInteractor
import ru.velnevan.domain.interactor.telecheckup.TelecheckupInteractor
import ru.velnevan.domain.interactor.user.UserInteractor
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.consultation.my_notes.ConsultationDateData
import ru.velnevan.widgets.consultation.my_notes.ConsultationDateItem
import ru.velnevan.widgets.consultation.my_notes.ConsultationItem
import ru.velnevan.widgets.resale.item.ResaleItem
import ru.velnevan.widgets.resale.toMap
import ru.velnevan.widgets.telecheckup.TelecheckupData
import ru.velnevan.widgets.telecheckup.TelecheckupLayoutWidget

/**
 * Mappers turn network models into presentation items, while the interactors supply the source
 * flows, the resale cards and the banner-closing call.
 */
class PlannedConsultationViewModel(
    private val userInteractor: UserInteractor,
    private val telecheckupInteractor: TelecheckupInteractor,
    private val basketInteractor: BasketInteractor,
    private val ordersInteractor: OrdersInteractor,
    private val shopInteractor: ShopInteractor,
    private val promoCodeInteractor: PromoCodeInteractor,
    private val medcardInteractor: MedcardInteractor,
    private val telechackupMapper: TelechackupToPresModelMapper,
    private val consultationMapper: PlannedConsultationToPresModelMapper,
    private val dateMapper: DatePresModelMapper,
    private val resaleInteractor: ResalesInteractor,
    private val analyzesInteractor: AnalyzesInteractor
): ViewModel() {

    /**
     * Starts as Loading, so observers see a loading state until the first combined emission.
     * Values are set with postValue, so only the latest of several quick posts reaches observers
     * on the main thread.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState:LiveData<ScreenState> = _screenState

    /**
     * Carries one-off navigation requests; as plain LiveData, its last value is also delivered to
     * any observer that subscribes later.
     */
    private val _screenEvent = MutableLiveData<ScreenEvent>()
    val screenEvent:LiveData<ScreenEvent> = _screenEvent

    /**
     * Carries the ResaleItem whose close button was pressed, so the view can drop it without
     * waiting for a reload.
     */
    private val _removeWidget = MutableLiveData<WidgetItem>()
    val removeWidget : LiveData<WidgetItem> = _removeWidget

    /**
     * Holds the running combine collection and is replaced on every loadedContent call.
     */
    private var contentJob: Job? = null

    init {
        subscribeOnConsultationCreated()
        subscribeOnNewProductActivated()
        subscribeOnConsultationCanceled()
        subscriptionOnTelecheckup()
        subscriptionProductBought()
        subscribeOnAnalysesBuy()
        subscriptionOnResales()
        subscribeOnChangeAppointmentState()
        // Runs after the subscriptions are launched; each subscription calls loadedContent again,
        // which cancels the earlier combine collection and starts a new one.
        loadedContent()
    }

    fun loadedContent(){
        // Cancelling first keeps a single collector, so an older combine cannot post a stale list
        // after a newer one.
        contentJob?.cancel()
        contentJob = viewModelScope.launch {
            // combine emits only after all three flows have emitted once, then again whenever any
            // of them emits, each time using the latest value of the other two.
            flowHandler(
                combine(
                    userInteractor.scheduledConsultations,
                    telecheckupInteractor.getTelechackups(),
                    medcardInteractor.getMedcards()
                ){consultations, telecheckups, medcards ->

                    getWidgetData(consultations, telecheckups, medcards)

                })
            {list -> _screenState.postValue(ScreenState.Content(list))}
        }
    }

    private fun getWidgetData(
        consultations:List<Consultation>,
        telecheckups: List<Telecheckup>,
        medcards:List<Medcard>
    ): List<WidgetItem> {

        // At least one medcard must have relationship id 1; otherwise first throws
        // NoSuchElementException and this emission produces no list.
        val medcard = medcards.first {it.relationship.id == 1L }

        val resultList = arrayListOf<WidgetItem>()
        // Resale cards are fetched again on every emission, so a closed card disappears on the
        // next rebuild if getAll no longer returns it.
        val cards = resaleInteractor.getAll(ScreenType.MY_NOTES)

        // An empty telecheckup list adds nothing; otherwise all mapped telecheckups go into one
        // TelecheckupLayoutWidget placed first in the list.
        telecheckups
            .takeIf { it.isNotEmpty() }
            ?.let { telecheckup ->

                val tlMap = telechackupMapper.map(telecheckup).map {
                    it.apply {
                        // Passes the id that the item's click callback receives on to
                        // showTelecheckup.
                        onClick = { showTelecheckup(it) }
                    }
                }

                resultList.add(TelecheckupLayoutWidget(TelecheckupData(tlMap)))
            }

        // Resale cards come after the telecheckup widget and before all consultations.
        cards.map { card ->
            ResaleItem(card.toMap()).apply {
                // Posts this item for immediate removal, then records the closure through
                // setResalesBanner.
                itemData.onClose = {
                    _removeWidget.postValue(this)
                    closeResaleCard(card.id)
                }
                // A card without a link ignores both taps and buy presses.
                itemData.onClick = {card.link?.let { linkHandler(it, card.title) }}
                itemData.onBuy = {card.link?.let { linkHandler(it, card.title) }}
            }
        }.forEach { resultList.add(it) }


        // far-future start value so the first consultation always gets a date header
        var currentDate = LocalDate.now().plusDays(1000)
        // A header is added only when the date differs from the previous item's date. Dates D1,
        // D1, D2 give header D1, item, item, header D2, item, while a repeated date that is not
        // adjacent gets a second header.
        consultationMapper.map(consultations, medcard).forEach{
            if (it.slotDate.toDate()!=currentDate.toDate()){
                currentDate=it.slotDate
                resultList.add(
                    ConsultationDateItem(ConsultationDateData(
                    dateMapper.mapDate(it.slotDate)
                )))
            }
            it.apply {
                // The callback captures this emission's consultations list, and
                // onConsultationClicked later searches that list by id.
                onClick = { onConsultationClicked(id, consultations)}
                onLabolatoryClick ={showScreen(it)}
                onDoctorDetails = {
                    _screenEvent.postValue(
                        ScreenEvent.Doctor(doctorId, specializationId)
                    )
                }
                onCloseBanner = {closeResaleCard(it)}
                // A null banner link becomes an empty string, which lacks the deeplink prefix and
                // is therefore posted as a WebView event.
                onClickBanner = {
                    linkHandler(it.link?: "",it.title)
                }

                resultList.add(ConsultationItem(it))
            }
        }

        // When there are neither consultations nor telecheckups, the resale cards are dropped too,
        // and the screen receives Content with an empty list.
        if (consultations.isEmpty() && telecheckups.isEmpty()){
            resultList.clear()
        }

        return resultList
    }

    private fun linkHandler(link:String, title: String? =null){
        if (link.startsWith("dr://"))
            _screenEvent.postValue(ScreenEvent.Deeplink(link))
        else _screenEvent.postValue(ScreenEvent.WebView(link, title))
    }

    private fun closeResaleCard(id:Long) {
        resaleInteractor.setResalesBanner(id)
    }

    private fun showScreen(labId: Long) {
        // Logs the laboratory id as a string before navigating to the analyses screen.
        AnalyticalService.trackEvent(MetricType.MY_CONSULTATION.value, "Laboratory", labId.toString())
        _screenEvent.postValue(ScreenEvent.Analyzes(labId))
    }

    private fun onConsultationClicked(consultationId: Long, consultations:List<Consultation>) {
        // Throws NoSuchElementException if the id is not in the list captured when the widget was
        // built.
        consultations.first {it.id==consultationId}.also { consultation ->
            AnalyticalService.trackEvent(
                MetricType.MY_CONSULTATION.value,
                when(consultation.type) {
                    // Only CLINIC is logged as "Clinic"; every other type is counted as "Online".
                    ConsultationType.CLINIC -> "Clinic"
                    else -> "Online"
                },
                consultation.id.toString())

            when (consultation.status) {
                // FILLED consultations open their result screen, and every other status opens the
                // details screen.
                ConsultationStatus.FILLED -> {
                    _screenEvent.postValue(ScreenEvent.Result(consultation.id))
                }
                else ->  _screenEvent.postValue(ScreenEvent.Details(consultation.id))

            }
        }
    }

    private fun showTelecheckup(id: Long) {
        // The telecheckup id goes in the second argument and a single space fills the third.
        AnalyticalService.trackEvent(MetricType.GO_TELECHECKUPS.value, id.toString(), " ")
        _screenEvent.postValue(ScreenEvent.Telecheckup(id))
    }

    /**
     * Each subscription below runs in viewModelScope until the ViewModel is cleared and rebuilds
     * the whole list on every emission, ignoring its payload.
     */
    private fun subscriptionOnTelecheckup() {
        viewModelScope.launch {
            flowHandler(telecheckupInteractor.onStepSharedFlow) {
                loadedContent()
            }
        }
    }

    private fun subscribeOnNewProductActivated() {
        viewModelScope.launch {
            flowHandler(promoCodeInteractor.getOnPromoCodeActivate()) {
                loadedContent()
            }
        }
    }

    private fun subscribeOnConsultationCreated(){
        viewModelScope.launch {
            flowHandler(basketInteractor.onOrderCreateSharedFlow){ loadedContent() }
        }
    }

    private fun subscribeOnConsultationCanceled() {
        viewModelScope.launch {
            flowHandler(ordersInteractor.onConsultationCanceledSharedFlow) { loadedContent() }
        }
    }

    private fun subscribeOnAnalysesBuy() {
        viewModelScope.launch {
            flowHandler(analyzesInteractor.onLaboratorySharedFlow) {
                loadedContent()
            }
        }
    }

    private fun subscriptionOnResales() {
        viewModelScope.launch {
            flowHandler(resaleInteractor.onResalesSharedFlow) {
                loadedContent()
            }
        }
    }

    private fun subscriptionProductBought() {
        viewModelScope.launch {
            flowHandler(shopInteractor.onProductBought) {
                loadedContent()
            }
        }
    }

    private fun subscribeOnChangeAppointmentState() {
            viewModelScope.launch {
            flowHandler(userInteractor.onChangeAppointmentState) {
                loadedContent()
            }
        }
    }
}
