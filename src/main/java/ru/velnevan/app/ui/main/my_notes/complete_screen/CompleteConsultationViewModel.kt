/*
 * Builds the "completed" notes screen as one list of widgets: a telecheckup block, resale banners,
 * then finished consultations with date headers. loadedContent combines the finished
 * consultations, completed telecheckups and medcards flows, turns each combined result into
 * widgets in getWidgetData and posts it as the Content state. Callbacks attached to every widget
 * turn taps into ScreenEvent values, analytics calls or banner closures. Signals from the orders,
 * telecheckup, promo code, resale and appointment interactors each trigger a full reload through
 * loadedContent.
 */
package ru.velnevan.app.ui.main.my_notes.complete_screen

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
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
import ru.velnevan.domain.interactor.medcards.MedcardInteractor
import ru.velnevan.domain.interactor.orders.OrdersInteractor
import ru.velnevan.domain.interactor.promocode.PromoCodeInteractor
import ru.velnevan.domain.interactor.resales.ResalesInteractor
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

class CompleteConsultationViewModel(
    private val userInteractor: UserInteractor,
    private val telecheckupInteractor: TelecheckupInteractor,
    private val ordersInteractor: OrdersInteractor,
    private val medcardInteractor: MedcardInteractor,
    private val promoCodeInteractor: PromoCodeInteractor,
    private val telechackupMapper: TelechackupToPresModelMapper,
    private val consultationMapper: CompletedConsultationToPresModelMapper,
    private val dateMapper: DatePresModelMapper,
    private val resaleInteractor: ResalesInteractor,
) : ViewModel() {

    /**
     * Starts as Loading and is only ever replaced with Content, so later reloads keep the old
     * content on screen until the new list is posted.
     */
    private val _screenState: MutableLiveData<ScreenState> = MutableLiveData(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent: MutableLiveData<ScreenEvent> = MutableLiveData()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    /**
     * Carries a closed banner item so the view can drop that one widget without waiting for a full
     * rebuild.
     */
    private val _removeWidget: MutableLiveData<WidgetItem> = MutableLiveData()
    val removeWidget: LiveData<WidgetItem> = _removeWidget

    /**
     * The five subscriptions are launched before the first load, so none of them depends on
     * content already being present.
     */
    init {
        subscribeOnConsultationCanceled()
        subscribeOnTelecheckup()
        subscribeOnCodeActivated()
        subscriptionOnResales()
        subscribeOnChangeAppointmentState()
        loadedContent()
    }

    /**
     * Each call launches its own collection; combine waits until all three flows have emitted,
     * then rebuilds the whole list whenever any one of them emits again.
     */
    fun loadedContent() {
        viewModelScope.launch {
            flowHandler(
                this,
                combine(
                    userInteractor.getFinishedConsultations(),
                    telecheckupInteractor.getCompletedTelechackups(),
                    medcardInteractor.getMedcards()
                ) { consultation, telecheckup, medcards ->
                    getWidgetData(consultation, telecheckup, medcards)
                }
            ) {
                // postValue lets the result be published from whatever thread the flow is
                // collected on.
                _screenState.postValue(ScreenState.Content(it))
            }
        }
    }

    private fun getWidgetData(
        consultations: List<Consultation>,
        telecheckups: List<Telecheckup>,
        medcards: List<Medcard>
    ): List<WidgetItem> {
        // first with a predicate throws NoSuchElementException if no medcard has relationship id
        // 1; that medcard is the one passed to the consultation mapper.
        val medcard = medcards.first { it.relationship.id == 1L }
        val list = mutableListOf<WidgetItem>()
        // Banners are read again on every rebuild, so a banner closed in the meantime can
        // disappear on reload.
        val banners = resaleInteractor.getAll(ScreenType.MY_NOTES)

        // All telecheckups are merged into one layout widget placed at the top of the list; the
        // block is left out when there are none.
        telecheckups
            .takeIf { it.isNotEmpty() }
            ?.run {
                telechackupMapper
                    .map(this)
                    .map { it.apply { onClick = { id -> showTelecheckup(id) } } }
                    .run { TelecheckupData(this) }
                    .run { TelecheckupLayoutWidget(this) }
                    .let(list::add)
            }

        banners.forEach {
            ResaleItem(it.toMap())
                .apply {
                    // Posts the item to removeWidget first for immediate removal, then records the
                    // closure by id through the resale interactor.
                    itemData.onClose = {
                        _removeWidget.postValue(this)
                        closeResaleCard(it.id)
                    }
                    // Tap and buy behave the same way, and a banner without a link ignores both.
                    itemData.onClick = { _ -> it.link?.let { link -> linkHandler(link, it.title) } }
                    itemData.onBuy = { _ -> it.link?.let { link -> linkHandler(link, it.title) } }
                }
                .apply { list.add(this) }
        }
        // Far-future start value so the first consultation always gets a date header
        var currentDate = LocalDate.now().plusDays(1000)
        // A header is added only when the date changes from the previous item. Slots on days 5, 5
        // and 6 give header 5, item, item, header 6, item, while days 5, 6, 5 would produce a
        // second header for day 5.
        consultationMapper.map(consultations, medcard).forEach {
            if (it.slotDate.toDate() != currentDate.toDate()) {
                currentDate = it.slotDate
                ConsultationDateItem(
                    ConsultationDateData(
                        dateMapper.mapDate(it.slotDate)
                    )
                )
                    .apply { list.add(this) }
            }
            // Looks the id up in the raw consultations received by this rebuild, not in the mapped
            // items.
            it.onClick = { onConsultationClicked(it.id, consultations) }
            it.onLabolatoryClick = { showScreen(it) }
            it.onDoctorDetails = { _screenEvent.postValue(ScreenEvent.Doctor(it.doctorId, it.specializationId)) }
            it.onCloseBanner = { closeResaleCard(it) }
            it.onClickBanner = { linkHandler(it.link.orEmpty(), it.title) }
            ConsultationItem(it)
                .apply { list.add(this) }
        }

        // If there are no consultations and no telecheckups, an empty list is returned even when
        // banners exist, so banners alone never fill the screen.
        return if (consultations.isEmpty() && telecheckups.isEmpty()) mutableListOf() else list
    }

    private fun linkHandler(link: String, title: String? = null) {
        if (link.startsWith("dr://")) {
            _screenEvent.postValue(ScreenEvent.Deeplink(link))
        } else {
            _screenEvent.postValue(ScreenEvent.WebView(link, title))
        }
    }

    private fun closeResaleCard(id: Long) {
        resaleInteractor.setResalesBanner(id)
    }

    private fun showScreen(labId: Long) {
        AnalyticalService.trackEvent(MetricType.MY_CONSULTATION.value, "Laboratory", labId.toString())
        _screenEvent.postValue(ScreenEvent.Analyzes(labId))
    }

    /**
     * first throws if the id is not in the list. The analytics label is "Clinic" only for CLINIC
     * and "Online" for every other type. Only FILLED consultations open the result screen; every
     * other status opens the details screen.
     */
    private fun onConsultationClicked(consultationId: Long, consultations: List<Consultation>) {
        consultations.first { it.id == consultationId }.run {
            AnalyticalService.trackEvent(
                MetricType.MY_CONSULTATION.value,
                if (type==ConsultationType.CLINIC) "Clinic" else "Online",
                id.toString()
            )
            when (status) {
                ConsultationStatus.FILLED -> _screenEvent.postValue(ScreenEvent.Result(id))
                else -> _screenEvent.postValue(ScreenEvent.Details(id))
            }
        }
    }

    private fun showTelecheckup(id: Long) {
        AnalyticalService.trackEvent(MetricType.GO_TELECHECKUPS.value, id.toString(), " ")
        _screenEvent.postValue(ScreenEvent.Telecheckup(id))
    }

    /**
     * This method and the four subscriptions below it share one pattern: any emission from the
     * interactor's flow reruns loadedContent, whatever the emitted value is.
     */
    private fun subscribeOnTelecheckup() {
        viewModelScope.launch {
            flowHandler(this, telecheckupInteractor.onStepSharedFlow) {
                loadedContent()
            }
        }
    }

    private fun subscribeOnConsultationCanceled() {
        viewModelScope.launch {
            flowHandler(this, ordersInteractor.onConsultationCanceledSharedFlow) {
                loadedContent()
            }
        }
    }

    private fun subscribeOnCodeActivated() {
        viewModelScope.launch {
            flowHandler(this, promoCodeInteractor.getOnPromoCodeActivate()) {
                loadedContent()
            }
        }
    }

    private fun subscriptionOnResales() {
        viewModelScope.launch {
            flowHandler(this, resaleInteractor.onResalesSharedFlow) {
                loadedContent()
            }
        }
    }

    private fun subscribeOnChangeAppointmentState() {
        viewModelScope.launch {
            flowHandler(this, userInteractor.onChangeAppointmentState) {
                loadedContent()
            }
        }
    }
}
