/*
 * Starts loading the user's consultations as soon as it is created. It keeps the raw list for
 * later lookup and exposes the mapped rows as ScreenState. A row tap becomes a ScreenEvent
 * carrying that consultation's status and id.
 */
package ru.velnevan.app.ui.events_list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.map
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.network.models.Consultation
import ru.velnevan.domain.interactor.user.UserInteractor

class EventsListViewModel(
    private val userInteractor: UserInteractor,
    private val consultationsToPresModelMapper: ConsultationsToPresModelMapper
) : ViewModel() {

    /**
     * Begins as Loading, so the first observer gets Loading before any load result arrives.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState>
        get() = _screenState

    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent>
        get() = _screenEvent

    private val loadedConsultations = mutableListOf<Consultation>()

    init {
        loadEvents()
    }

    fun showEventDetails(event: EventsListItemPresModel.Event) {
        // Matches by id against the most recent load, so the clicked row must come from that list.
        loadedConsultations.first { it.id == event.id }.let {
            _screenEvent.postValue(ScreenEvent.ShowScreen(it.status, it.id))
        }
    }

    fun loadEvents() {
        viewModelScope.launch {
            flowHandler(
                userInteractor.getConsultations().map {
                    // The cache is replaced on every emission, before mapping, so it holds the
                    // same consultations that were turned into the Content rows.
                    loadedConsultations.clear()
                    loadedConsultations.addAll(it)

                    consultationsToPresModelMapper.map(it)
                },
                { _screenState.postValue(ScreenState.Content(it)) },
                { _screenState.postValue(ScreenState.Error) }
            )
        }

    }

}
