/*
 * Loads clinics and whether the chat assistant is allowed, turns them into list items, filters
 * them by address and decides where a clinic click leads. loadClinics starts at construction and
 * fills the clinics cache and the chatAvailability flag. showFiltered reads that cache and maps
 * the matches again. Both publish through screenState. A click on an item runs
 * checkingAvailabilityDoctors, which stores the clinic id in the shared filter settings and posts
 * a screenEvent.
 */
package ru.velnevan.app.ui.clinic.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.network.models.ChatAssistantAllowed
import ru.velnevan.data.api.network.models.Clinic
import ru.velnevan.domain.interactor.assistant.AssistantInteractor
import ru.velnevan.domain.interactor.clinic.ClinicInteractor
import ru.velnevan.domain.managers.clinic_filter.ClinicFilterManager
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.clinic.ClinicItem
import ru.velnevan.widgets.clinic.ClinicPresModel

class ClinicsListViewModel(
    private val clinicFilterRepository: ClinicFilterManager,
    private val clinicInteractor: ClinicInteractor,
    private val dialogsManager: DialogsManager,
    private val chatAssistantInteractor: AssistantInteractor,
    private val userSession: UserSession,
    private val clinicToPresModelMapper: ClinicToPresModelMapper
): ViewModel() {

    /**
     * Starts as Loading, so the screen shows progress until the first list arrives.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = MutableLiveData<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    /**
     * Full, unfiltered result of the latest load. showFiltered always searches this list, never
     * the list on screen.
     */
    private val clinics = mutableListOf<Clinic>()

    /**
     * Set from the assistant flow on each combined emission and read when a clinic is clicked.
     */
    private var chatAvailability = false

    /**
     * Holds the running filter so a newer search can cancel it.
     */
    private var filterJob: Job? = null

    init {
        loadClinics()
    }

    private fun loadClinics() {
        // Logged-out users never query the assistant; they get a single false value instead.
        val chatAvailability = if(userSession.isAuthorized) {
            chatAssistantInteractor.getIsChatAssistantAvailable()
        } else {
            flowOf(ChatAssistantAllowed(false))
        }

        viewModelScope.launch {
            // Clinics are requested for the specialization stored in the shared filter settings.
            val clinics = clinicInteractor.getClinics(
                specializationId = clinicFilterRepository.filterSettings.specializationId
            )

            // combine re-runs this block whenever either flow emits. The cache is replaced, not
            // appended to, so repeated emissions leave no duplicates. Mapped items become Content,
            // and errors go to a snackbar.
            flowHandler(clinics.combine(chatAvailability) { list, allowed ->
                this@ClinicsListViewModel.clinics.clear()
                this@ClinicsListViewModel.clinics.addAll(list)
                this@ClinicsListViewModel.chatAvailability = allowed.allowed
                this@ClinicsListViewModel.mapWidgets(this@ClinicsListViewModel.clinics)
            }, {
                _screenState.postValue(ScreenState.Content(it))
            }) {
                dialogsManager.showThrowableSnackbar(it)
            }
        }
    }

    /**
     * Each clinic gets its own item, whose click handler is given the clicked presentation model.
     */
    private fun mapWidgets(from: List<Clinic>): List<WidgetItem> {
        val widgets = mutableListOf<WidgetItem>()
        from.forEach {
            val clinicPresModel = clinicToPresModelMapper.map(it)

            clinicPresModel.onClick = { checkingAvailabilityDoctors(it) }

            widgets.add(ClinicItem(clinicPresModel))
        }

        // No loaded clinics at all: show an empty list
        return if (clinics.isEmpty()) mutableListOf() else widgets
    }

    /**
     * Case-insensitive substring match on the address, with a null address treated as empty. For
     * example, "len" matches "Lenina 5", and "" matches every clinic.
     */
    fun showFiltered(text: String) {
        val filterList = clinics.filter { (it.address ?: "").contains(text, ignoreCase = true) }
        // Cancelling first stops an older, slower search from posting its results after a newer
        // one.
        filterJob?.cancel()
        filterJob = viewModelScope.launch {
            val widgets = withContext(Dispatchers.IO) { mapWidgets(filterList) }
            _screenState.postValue(ScreenState.Content(widgets))
        }
    }

    private fun checkingAvailabilityDoctors(clinic: ClinicPresModel) {
        // The id is saved before the event is posted, so it is in the filter settings before
        // either target screen is shown.
        clinicFilterRepository.filterSettings.clinicId = clinic.id

        // Only a clinic with no doctors, while chat is allowed, leads to an appeal. For example,
        // doctorsAvailable=false and chat=true gives CreateAppeal, while false/false or true/true
        // gives Doctors.
        if(!clinic.doctorsAvailable && chatAvailability){
            _screenEvent.postValue(ScreenEvent.CreateAppeal)
        } else {
            _screenEvent.postValue(ScreenEvent.Doctors)
        }
    }
}
