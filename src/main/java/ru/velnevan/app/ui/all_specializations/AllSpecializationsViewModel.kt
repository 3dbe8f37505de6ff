/*
 * Holds the state for the all-specializations screen. It starts a load as soon as it is created,
 * caches the raw list, and filters that cache locally by case-insensitive substring. Results are
 * exposed as ScreenState through LiveData. Each mapped item's click posts a Details event carrying
 * its id.
 */
package ru.velnevan.app.ui.all_specializations

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.Specialization
import ru.velnevan.domain.interactor.specializations.SpecializationsInteractor
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.specialization.SpecializationItemWidget

class AllSpecializationsViewModel(
    private val specializationsInteractor: SpecializationsInteractor,
    private val specializationsToPresModelMapper: SpecializationsToPresModelMapper
) : ViewModel() {

    /**
     * Starts in Loading, so the first observer sees progress before any data arrives.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = MutableLiveData<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    private val loadedSpecializations = mutableListOf<Specialization>()
    private var searchString: String = ""

    init {
        loadAllSpecialization()
    }

    fun loadAllSpecialization() {
        viewModelScope.launch {
            // Every emission from the interactor flow replaces the cache and becomes Content. A
            // failure becomes Error.
            flowHandler(
                this,
                specializationsInteractor.getSpecializations().map {
                    // Keep the full list for local search filtering
                    loadedSpecializations.clear()
                    loadedSpecializations.addAll(it)
                    // Content from a load lists every item, whatever searchString holds at that
                    // moment.
                    ScreenState.Content(mapData(it))
                },
                onSuccess = _screenState::postValue,
                onError = { _screenState.postValue(ScreenState.Error) },
            )
        }
    }

    fun changeSearchPhrase(newSearchPhrase: String) {
        // An unchanged phrase returns here, so the list is not redrawn. For example, the initial
        // "" followed by an empty edit does nothing.
        if (searchString == newSearchPhrase) return
        // setValue is synchronous, so this must run on the main thread. It also means observers
        // see Loading and then Content within this one call.
        _screenState.value = ScreenState.Loading
        searchString = newSearchPhrase
        // "card" matches "Cardiology" regardless of case. An empty phrase matches every name,
        // because contains("") is true.
        loadedSpecializations.filter { it.name.contains(searchString, ignoreCase = true) }
            .also { _screenState.value = ScreenState.Content(mapData(it)) }
    }

    private fun mapData(specializations: List<Specialization>): List<WidgetItem> = mutableListOf<WidgetItem>().apply {
        specializations.forEach { specialization ->
            add(SpecializationItemWidget(specializationsToPresModelMapper.map(specialization).apply {
                // Posts the id of the mapped model, so a click opens the details of exactly that
                // item.
                onClick = { _screenEvent.postValue(ScreenEvent.Details(it.id)) }
            }))
        }
    }
}
