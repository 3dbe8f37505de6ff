/*
 * Builds the doctors screen as one list of widget items from four sources: expert doctors, regular
 * doctors, a help-finding card and resale banners. It posts that list as ScreenState.Content. A
 * full reload runs at creation, on every clinic filter change and on every user login; each reload
 * cancels the one before it. Loaded presentation models are cached so that a search phrase can
 * filter them locally without going back to the server. Click callbacks attached to the widgets
 * turn taps into ScreenEvent values or favorite changes.
 */
package ru.velnevan.app.ui.doctors

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch

import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.network.models.Doctor
import ru.velnevan.data.api.network.models.HelpFindingCard
import ru.velnevan.data.api.network.models.ResaleCard
import ru.velnevan.data.api.network.models.ScreenType
import ru.velnevan.domain.interactor.assistant.AssistantInteractor
import ru.velnevan.domain.interactor.doctors.DoctorsInteractor
import ru.velnevan.domain.interactor.favorite.FavoriteInteractor
import ru.velnevan.domain.interactor.resales.ResalesInteractor
import ru.velnevan.domain.managers.clinic_filter.ClinicFilterManager
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.doctor.DoctorPresModel
import ru.velnevan.widgets.doctor.DoctorsData
import ru.velnevan.widgets.doctor.layout.DoctorLayoutWidget
import ru.velnevan.widgets.doctor_expert.DoctorExpertPresModel
import ru.velnevan.widgets.doctor_expert.DoctorsExpertData
import ru.velnevan.widgets.doctor_expert.layout.DoctorExpertLayoutWidget
import ru.velnevan.widgets.help_finding.HelpFindingItem
import ru.velnevan.widgets.help_finding.HelpFindingPresModel
import ru.velnevan.widgets.resale.toMap
import ru.velnevan.widgets.resale.item.ResaleItem

/**
 * The clinic flag decides whether the help-finding card can be shown and whether tapping it posts
 * CreateAppeal or Chat.
 */
class DoctorsViewModel(
    private val clinic: Boolean = false,
    private val doctorsInteractor: DoctorsInteractor,
    private val assistantInteractor: AssistantInteractor,
    private val favoriteInteractor: FavoriteInteractor,
    private val clinicFilterRepository: ClinicFilterManager,
    private val userSession: UserSession,
    private val doctorToPresModelMapper: DoctorToPresModelMapper,
    private val resalesInteractor: ResalesInteractor,
) : ViewModel() {

    /**
     * Stays Loading until the first combined emission or an error arrives.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = MutableLiveData<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    private val _filterNotificationVisibility = MutableLiveData(false)
    val filterNotificationVisibility: LiveData<Boolean> = _filterNotificationVisibility

    /**
     * Carries the resale item whose close button was tapped, so the view can drop just that widget
     * without a full rebuild.
     */
    private val _removeWidget = MutableLiveData<WidgetItem>()
    val removeWidget: LiveData<WidgetItem> = _removeWidget

    private var loadedHelpFindCard: HelpFindingPresModel? = null
    private var visibleHelpFindingCard: Boolean = false
    /**
     * Unfiltered caches from the latest load; mapData replaces them and refreshDoctorsView filters
     * them by the search phrase.
     */
    private val loadedDoctors = mutableListOf<DoctorPresModel>()
    private val loadedDoctorsExpert = mutableListOf<DoctorExpertPresModel>()

    private var resaleCards: MutableList<ResaleCard> = mutableListOf()

    /**
     * An empty phrase matches every name, because contains("") is always true.
     */
    private var searchPhrase = ""

    /**
     * Kept so that a new load can cancel the old one and a stale result cannot overwrite a newer
     * one.
     */
    private var loadJob: Job? = null

    /**
     * The subscriptions start before the first load, so filter or login emissions that follow it
     * trigger reloads.
     */
    init {
        subscribeOnDoctorsFilterChanged()
        subscribeOnUserAuthorized()
        loadDoctors()
    }

    fun loadDoctors() {
        // Unauthorized users get a flow with a single empty list, because combine emits nothing
        // until every source has emitted once.
        val resales = if (userSession.isAuthorized) resalesInteractor.getResalesBanners() else flowOf(emptyList())
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // combine produces a new widget list each time any source emits, once all four have
            // emitted at least once.
            flowHandler(
                scope = this,
                flow = combine(
                    doctorsInteractor.getDoctorsExpertsFromServer(clinicFilterSettings = clinicFilterRepository.filterSettings),
                    doctorsInteractor.getDoctorsFromServer(clinicFilterSettings = clinicFilterRepository.filterSettings),
                    assistantInteractor.loadedInfoCard(),
                    resales,
                    ::mapData
                ),
                onSuccess = { loadedItems ->
                    _screenState.postValue(ScreenState.Content(items = loadedItems))
                    _filterNotificationVisibility.postValue(clinicFilterRepository.hasFilterSettings())
                },
                onError = { _screenState.postValue(ScreenState.Error) }
            )
        }
    }

    /**
     * Runs on every combined emission. It refreshes the caches, keeps only resale cards meant for
     * the DOCTORS screen, and reapplies the current search phrase, so a reload keeps the active
     * search; for example, phrase "iv" keeps "Ivanov" because matching ignores case.
     */
    @VisibleForTesting
    internal fun mapData(
        doctorsExperts: List<Doctor>,
        doctors: List<Doctor>,
        helpFindingCard: HelpFindingCard,
        resales: List<ResaleCard>
    ): MutableList<WidgetItem> {

        // Clearing before adding makes repeated emissions replace the cache instead of appending
        // to it.
        loadedDoctorsExpert.clear()
        loadedDoctorsExpert.addAll(doctorToPresModelMapper.mapExperts(doctorsExperts.toMutableList()))

        loadedDoctors.clear()
        loadedDoctors.addAll(doctorToPresModelMapper.mapDoctors(doctors.toMutableList()))

        loadedHelpFindCard = doctorToPresModelMapper.mapHelpFind(helpFindingCard)

        resaleCards.clear()
        resaleCards.addAll(resales.filter { it.viewScreen == ScreenType.DOCTORS })

        return mapWidgets(
            loadedDoctors.filter { doctor -> doctor.name.contains(searchPhrase, ignoreCase = true) },
            loadedDoctorsExpert.filter { expert -> expert.name.contains(searchPhrase, ignoreCase = true) }
        )
    }

    /**
     * Widget order is the experts block, then resale cards, then the doctors block, then the help
     * card; an empty list adds no block. The parameters shadow the cache fields, so only the
     * filtered lists are used here.
     */
    private fun mapWidgets(
        loadedDoctors: List<DoctorPresModel>,
        loadedDoctorsExpert: List<DoctorExpertPresModel>
    ): MutableList<WidgetItem> {
        val result = mutableListOf<WidgetItem>()

        if (loadedDoctorsExpert.isNotEmpty()) {
            // Callbacks are reassigned on the shared cached models each time, so earlier handlers
            // are replaced.
            loadedDoctorsExpert.forEach {
                it.onClick = { id ->
                    _screenEvent.postValue(ScreenEvent.DoctorExpertDetails(id))
                }
            }
            result.add(DoctorExpertLayoutWidget(DoctorsExpertData(list = loadedDoctorsExpert)))
        }

        // Resale cards are not affected by the search phrase.
        resaleCards.forEach { card ->
            val resale = ResaleItem(card.toMap())
            // Removes the widget from the view first, then reports the closed card's id to the
            // interactor.
            resale.itemData.onClose = { _removeWidget.postValue(resale); closeResaleCard(card.id) }
            // A card without a link ignores clicks and buy taps.
            resale.itemData.onClick = { card.link?.run { linkHandler(this, card.title) } }
            resale.itemData.onBuy = { card.link?.run { linkHandler(this, card.title) } }
            result.add(resale)
        }

        if (loadedDoctors.isNotEmpty()) {
            // Tells the doctors layout whether an experts block appears above it.
            val withExperts: Boolean = loadedDoctorsExpert.isNotEmpty()
            loadedDoctors.forEach {
                it.onDoctorClicked = { item -> _screenEvent.postValue(ScreenEvent.DoctorDetails(item.id)) }
                it.onSelectSlotClicked = { item -> _screenEvent.postValue(ScreenEvent.AppointmentTime(item.id)) }
                it.onReviewClicked = { item -> _screenEvent.postValue(ScreenEvent.DoctorReviews(item.id)) }
                it.onLikeClicked = { id, value -> likeDoctor(id, value) }
            }
            result.add(DoctorLayoutWidget(DoctorsData(withExperts, list = loadedDoctors)))
        }

        // The help card appears only when it was loaded, marked visible and this is the clinic
        // screen.
        if (visibleHelpFindingCard && loadedHelpFindCard != null && clinic) {
            loadedHelpFindCard!!.onClick = {
                onHelpFindDoctor()
            }
            result.add(HelpFindingItem(loadedHelpFindCard!!))
        }

        return result
    }

    /**
     * The favorite change runs without success or error handlers, so its result does not change
     * the screen here.
     */
    private fun likeDoctor(id: Long, value: Boolean) {
        viewModelScope.launch {
            flowHandler(
                scope = this,
                flow = changeLike(id, value),
            )
        }
    }

    /**
     * true adds the doctor to favorites and false removes it.
     */
    private fun changeLike(id: Long, value: Boolean) = if (value) favoriteInteractor.favoriteDoctorAdd(id) else favoriteInteractor.favoriteDoctorDel(id)

    private fun linkHandler(link: String, linkTitle: String? = null) {
        if (link.startsWith("dr://")) {
            _screenEvent.postValue(ScreenEvent.Deeplink(link))
        } else {
            _screenEvent.postValue(ScreenEvent.WebView(link, linkTitle))
        }
    }

    private fun closeResaleCard(id: Long) {
        resalesInteractor.setResalesBanner(id)
    }

    fun applyFilter(filterPhrase: String) {
        // Repeating the same phrase returns early, which skips both the rebuild and the analytics
        // event.
        if (searchPhrase == filterPhrase) return
        searchPhrase = filterPhrase
        refreshDoctorsView()
    }

    /**
     * Rebuilds the widgets from the cached models without any network call, and records one search
     * metric per call.
     */
    private fun refreshDoctorsView() {
        AnalyticalService.trackEvent(MetricType.SEARCH_DOCTOR.value)

        val doctors = if (loadedDoctors.isNotEmpty())
            loadedDoctors.filter { doctor -> doctor.name.contains(searchPhrase, ignoreCase = true) }
        else emptyList()

        val experts = if (loadedDoctorsExpert.isNotEmpty())
            loadedDoctorsExpert.filter { expert -> expert.name.contains(searchPhrase, ignoreCase = true) }
        else emptyList()

        val widgets = mapWidgets(
            loadedDoctors = doctors,
            loadedDoctorsExpert = experts
        )
        _screenState.postValue(ScreenState.Content(widgets))
    }

    /**
     * Each filter change updates the filter notification right away and then starts a full reload.
     */
    private fun subscribeOnDoctorsFilterChanged() {
        viewModelScope.launch {
            flowHandler(
                scope = this,
                flow = clinicFilterRepository.onClinicFilterSettingsChangedSharedFlow,
                onSuccess = {
                    _filterNotificationVisibility.postValue(clinicFilterRepository.hasFilterSettings())
                    loadDoctors()
                }
            )
        }
    }

    /**
     * A login triggers a reload so that resale banners are requested now that the session is
     * authorized.
     */
    private fun subscribeOnUserAuthorized() {
        viewModelScope.launch {
            flowHandler(
                scope = this,
                flow = userSession.onUserLoggedMutableSharedFlow,
                onSuccess = {
                    loadDoctors()
                }
            )
        }
    }

    private fun onHelpFindDoctor() {
        if (clinic) _screenEvent.postValue(ScreenEvent.CreateAppeal) else _screenEvent.postValue(ScreenEvent.Chat)
    }
}
