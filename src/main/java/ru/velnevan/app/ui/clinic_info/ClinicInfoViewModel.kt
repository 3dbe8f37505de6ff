package ru.velnevan.app.ui.clinic_info

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ru.velnevan.app.ui.clinic.map.ClinicToPresModelMapper
import ru.velnevan.data.api.network.models.Clinic
import ru.velnevan.domain.managers.clinic_filter.ClinicFilterManager

/**
 * ViewModel модального окна-информации по клинике [clinic]
 */
class ClinicInfoViewModel(
    private val clinic: Clinic,
    private val clinicFilterManager: ClinicFilterManager,
    private val clinicToPresModelMapper: ClinicToPresModelMapper,
) : ViewModel() {

    //region Events
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    /**
     * Starts at Loading, so the popup shows its loader until the mapped content is posted.
     */
    val screenState: LiveData<ScreenState> = _screenState
    //endregion

    /**
     * Наличие чат-помощника.
     */
    private val chatAvailability = clinicFilterManager.filterSettings.chatAssistantAvailable

    /**
     * Mapping runs once per view model, so configuration changes reuse the already posted content.
     */
    init {
        loadInfo()
    }

    private fun loadInfo() {
        val clinicItem = clinicToPresModelMapper.map(clinic)
        _screenState.postValue(ScreenState.Content(clinicItem))
    }

    /**
     * Проверка наличия врачей в клинике.
     * Если врачи не доступны, то чекнет на доступность чат-помощника.
     * Если чат доступен, то покажет создание обращения.
     * Иначе покажет экран с врачами.
     */
    fun checkingAvailabilityDoctors() {
        // The clinic is stored in the shared filter before navigating, so the next screen sees it
        // already selected.
        clinicFilterManager.filterSettings.clinicId = clinic.id
        val content = _screenState.value

        // The appeal path is taken only when the clinic has no doctors and the chat assistant is
        // available; every other case opens the doctors list.
        if (clinic.doctorsAvailable.not() && chatAvailability) {
            _screenState.value = ScreenState.Appeal
        } else {
            _screenState.value = ScreenState.Doctors
        }
        _screenState.value = content
    }
}
