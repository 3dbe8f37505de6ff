/*
 * Drives a doctor search screen. On creation it loads doctors from one of two sources, turns them
 * into clickable widget items and posts them as screen state. During loading the collector caches
 * the doctors in loadedDoctors, and applyFilter re-renders from that cache without reloading. Item
 * callbacks post navigation events or send favorite add or remove requests.
 */
package ru.velnevan.app.ui.search_doctors

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.Doctor
import ru.velnevan.domain.interactor.doctors.DoctorsInteractor
import ru.velnevan.domain.interactor.favorite.FavoriteInteractor
import ru.velnevan.domain.interactor.telecheckup.TelecheckupInteractor
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.doctor.item.DoctorItemWidget

class SearchDoctorsByNameViewModel(
    private val telecheckupStepId: Long?,
    private val telecheckupInteractor: TelecheckupInteractor,
    private val doctorsInteractor: DoctorsInteractor,
    private val favoriteInteractor: FavoriteInteractor,
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = MutableLiveData<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    /**
     * The last applied filter phrase, compared in applyFilter so that repeating the same phrase
     * does not re-render.
     */
    private var searchPhrase = ""

    private val doctorSearchItemToPresModelMapper = DoctorSearchItemToPresModelMapper()

    /**
     * Filled by DoctorsWidgetCollector with the latest loaded list, and the source that
     * applyFilter filters from.
     */
    internal val loadedDoctors = mutableListOf<Doctor>()

    init {
        loadDoctors()
    }

    fun loadDoctors() {
        viewModelScope.launch {
            flowHandler(
                DoctorsWidgetFlow(getDoctorsSource(), this@SearchDoctorsByNameViewModel),
                {
                    _screenState.postValue(ScreenState.Content(it))
                },
                {
                    _screenState.postValue(ScreenState.Error)
                })
        }
    }

    /**
     * Builds one widget item per doctor and wires each item's callbacks back to this view model;
     * empty input yields an empty list.
     */
    internal fun mapData(it: List<Doctor>): List<WidgetItem> =
        it.takeIf { it.isNotEmpty() }?.map { doctor ->
            doctorSearchItemToPresModelMapper.map(doctor).apply {
                onLikeClicked = { id, isLiked ->
                    likeDoctor(id, isLiked)
                }
                // A missing specialization or appointment type is sent as id 0 in the navigation
                // events.
                onDoctorClicked = {
                    _screenEvent.postValue(ScreenEvent.DoctorInfo(it.id, it.specialization?.id ?: 0))
                }
                onSelectSlotClicked = {
                    _screenEvent.postValue(
                        ScreenEvent.SelectSlot(
                            it.id,
                            it.specialization?.id ?: 0,
                            it.appointmentType?.id ?: 0,
                        )
                    )
                }
            }
        }?.map {
            DoctorItemWidget(it)
        } ?: emptyList()

    /**
     * A null telecheckupStepId selects the general doctor list; otherwise the doctors for that
     * telecheckup step are requested.
     */
    private fun getDoctorsSource(): Flow<List<Doctor>> =
        if (telecheckupStepId == null) {
            doctorsInteractor.getDoctorsFullNameFromServer()
        } else {
            telecheckupInteractor.getDoctorsForTelecheckup(telecheckupStepId)
        }

    /**
     * Runs only the favorite request; its Boolean result is not read here, and the cached doctors
     * stay unchanged.
     */
    private fun likeDoctor(doctorId: Long, isFavorite: Boolean) {
        viewModelScope.launch {
            flowHandler(
                changeLike(
                    id = doctorId,
                    value = isFavorite
                )
            )
        }
    }

    fun applyFilter(filterPhrase: String) {
        if (searchPhrase == filterPhrase) return

        searchPhrase = filterPhrase
        refreshDoctorsView()
    }

    private fun refreshDoctorsView() {
        // Keeps cached doctors whose fullName contains the phrase, ignoring case, and treats a
        // null name as having no text; for example, "ann" keeps a doctor named ANNA. Content is
        // posted even when nothing matches.
        _screenState.postValue(
            ScreenState.Content(
                mapData(
                    loadedDoctors.filter {
                        (it.fullName ?: "").contains(searchPhrase, ignoreCase = true)
                    }
                )
            )
        )
    }

    private fun changeLike(
        id: Long,
        value: Boolean
    ): Flow<Boolean> {
        // True adds the doctor to favorites, and false removes it.
        return if (value) favoriteInteractor.favoriteDoctorAdd(id)
        else favoriteInteractor.favoriteDoctorDel(id)
    }
}
