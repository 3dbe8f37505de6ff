/*
 * Builds the specialization list screen for one reception type. On creation it combines the
 * specialization stream with resale banners, which are fetched only for authorized users. It
 * caches both, maps them into widgets, and posts the result as screen state. Resale widgets come
 * first, then one widget per specialization, and their callbacks post screen events or widget
 * removals. Search filters the cached specializations locally and remaps them with the cached
 * banners without a new request. Choosing a specialization writes it into the shared clinic filter
 * before the screen navigates.
 */
package ru.velnevan.app.ui.specialization

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.network.models.ResaleCard
import ru.velnevan.data.api.network.models.ScreenType
import ru.velnevan.data.api.network.models.Specialization
import ru.velnevan.domain.interactor.resales.ResalesInteractor
import ru.velnevan.domain.interactor.specializations.SpecializationsInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.managers.clinic_filter.ClinicFilterManager
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.resale.item.ResaleItem
import ru.velnevan.widgets.resale.toMap
import ru.velnevan.widgets.specialization.SpecializationItemWidget

class SpecializationViewModel(
    private val receptionTypeId: Long,
    private val specializationsInteractor: SpecializationsInteractor,
    private val resaleInteractor: ResalesInteractor,
    private val clinicFilterRepository: ClinicFilterManager,
    private val userSession: UserSession,
    translationInteractor: TranslationInteractor
) : ViewModel() {

    /**
     * Starts as Loading, so the screen shows progress until the first combined emission is mapped.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent: MutableLiveData<ScreenEvent> = MutableLiveData()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    private val _removeWidget: MutableLiveData<WidgetItem> = MutableLiveData()
    val removeWidget: LiveData<WidgetItem> = _removeWidget

    private val _setSpecializationsNotFoundText: MutableLiveData<String> = MutableLiveData()
    val setSpecializationsNotFoundText: LiveData<String> = _setSpecializationsNotFoundText

    /**
     * Holds the full, unfiltered list from the latest emission. changeSearchPhrase filters this
     * list, not the one currently shown.
     */
    private val loadedSpecializations: MutableList<Specialization> = mutableListOf()
    /**
     * Holds only the SPECIALIZATION-screen banners from the last mapping, so search can rebuild
     * the list without refetching them.
     */
    private val resaleCards: MutableList<ResaleCard> = mutableListOf()

    /**
     * Starts empty, so a first search call with an empty phrase returns early and leaves the list
     * unchanged.
     */
    private var mSearchString: String = ""

    init {
        loadedSpecialization()
        _setSpecializationsNotFoundText.postValue(
            translationInteractor.findTranslationInCache("specialization.list.empty")
        )
    }

    fun loadedSpecialization() {
        // For guests an empty one-item flow is used, so combine still emits each time the
        // specializations emit, with no banners.
        val resalesBanners: Flow<List<ResaleCard>> =
            if (userSession.isAuthorized)
                resaleInteractor.getResalesBanners()
            else
                flowOf(listOf())

        viewModelScope.launch {
            flowHandler(
                specializationsInteractor.getSpecializations(receptionTypeId)
                    .combine(resalesBanners) { specializations, resales ->
                        loadedSpecializations.clear()
                        // Stores every specialization even while a search phrase is active, so
                        // each new emission is shown unfiltered.
                        loadedSpecializations.addAll(specializations)

                        mapData(specializations, resales)
                    },
                { data ->
                    _screenState.postValue(ScreenState.Content(data))
                },
                {
                    _screenState.postValue(ScreenState.Error)
                }
            )
        }
    }

    private fun mapData(
        specializations: List<Specialization>,
        resales: List<ResaleCard>
    ): List<WidgetItem> {

        // Filter first: resales may be resaleCards itself
        val specializationResales = resales.filter { it.viewScreen == ScreenType.SPECIALIZATION }
        // Clearing is safe only because the filter above has already copied the cards into a new
        // list.
        resaleCards.clear()
        resaleCards.addAll(specializationResales)

        return mapWidgets(specializations, resaleCards)
    }

    private fun mapWidgets(
        specializations: List<Specialization>,
        resales: List<ResaleCard>
    ): List<WidgetItem> {
        val items: MutableList<WidgetItem> = mutableListOf()

        // Resale Card
        resales.forEach { resaleCard ->
            val resaleItem = ResaleItem(resaleCard.toMap()).apply {
                // Posts the widget itself so the UI can remove it, then reports the closed banner
                // id to the interactor.
                itemData.onClose = {
                    _removeWidget.postValue(this)
                    closeResaleCard(resaleCard.id)
                }
                // onClick and onBuy behave the same way, and a banner with a null link ignores
                // both.
                itemData.onClick = {
                    resaleCard.link?.let {
                        linkHandler(it, resaleCard.title)
                    }
                }
                itemData.onBuy = {
                    resaleCard.link?.let {
                        linkHandler(it, resaleCard.title)
                    }
                }
            }
            items.add(resaleItem)
        }

        // Specializations
        if (specializations.isNotEmpty()) {
            specializations.forEach { spec ->
                SpecializationItemWidget(itemData = spec.toMap().apply {
                    // Records the selection in analytics before changing the filter and
                    // navigating.
                    onClick = { specialization ->
                        AnalyticalService.trackEvent(
                            MetricType.SCREEN_SPECIALIZATION.value,
                            MetricType.KEY_SELECT_SPECIALIZATION.value,
                            specialization.title
                        )
                        showSpecialization(specialization.id)
                    }
                }).apply { items.add(this) }
            }
        }
        return items
    }

    private fun linkHandler(deeplink: String, title: String? = null) {
        if (deeplink.startsWith("dr://")) {
            _screenEvent.postValue(ScreenEvent.Deeplink(deeplink))
        } else {
            _screenEvent.postValue(ScreenEvent.WebView(deeplink, title))
        }
    }

    private fun closeResaleCard(resaleId: Long) {
        resaleInteractor.setResalesBanner(resaleId)
    }

    fun changeSearchPhrase(newSearchPhrase: String) {
        // Repeating the same phrase skips filtering and avoids posting an identical state.
        if (mSearchString == newSearchPhrase) return
        mSearchString = newSearchPhrase

        // The match is a case-insensitive substring, so "card" matches "Cardiology", and an empty
        // phrase keeps every item.
        val needShowList = loadedSpecializations.filter {
            it.name.contains(mSearchString, ignoreCase = true)
        }

        _screenState.postValue(
            ScreenState.Content(mapData(needShowList, resaleCards))
        )
    }

    private fun showSpecialization(specializationId: Long) {
        // Resets the filter first, so settings from an earlier selection don't carry over into the
        // new one.
        clinicFilterRepository.resetAllSettings()
        clinicFilterRepository.filterSettings.apply {
            this.specializationId = specializationId
            this.appointmentTypeId = receptionTypeId
        }
        // Only reception type 1 goes to doctors and type 2 goes to clinics. Any other id updates
        // the filter but posts no event.
        when (receptionTypeId) {
            1L -> _screenEvent.postValue(ScreenEvent.Doctors)
            2L -> _screenEvent.postValue(ScreenEvent.Clinics)
        }
    }
}
