/*
 * Loads a specialization's details and its appointment types together and publishes the combined
 * result as screen state. Loading starts on creation. mapData wraps each appointment type in a
 * clickable order-type widget. A click stores the specialization and type in the shared clinic
 * filter settings, then posts a navigation event for the matching list.
 */
package ru.velnevan.app.ui.specialization_details

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.combine
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.network.models.AppointmentType
import ru.velnevan.domain.interactor.specializations.SpecializationsInteractor
import ru.velnevan.domain.managers.clinic_filter.ClinicFilterManager
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.order_type.OrderTypeItemWidget

class SpecializationDetailsViewModel(
    private val specializationId: Long,
    private val specializationsInteractor: SpecializationsInteractor,
    private val clinicFilterRepository: ClinicFilterManager,
    private val specializationDetailsToPresModelMapper: SpecializationDetailsToPresModelMapper
): ViewModel() {

    /**
     * Starts as Loading. A later call to loadSpecializationFromServer never sets Loading again, so
     * the previous state stays until a new result arrives.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    /**
     * Navigation requests from order-type clicks are sent here, kept apart from screenState.
     */
    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    /**
     * Init
     * */

    init {
        loadSpecializationFromServer()
    }

    /**
     * Data Mapper
     * */

    private fun mapData(orderTypes: List<AppointmentType>): List<WidgetItem> {
        val mapped = mutableListOf<WidgetItem>()
        // Only the row whose index equals size minus one gets isLast. With three types, only index
        // 2 does. An empty list gives an empty result.
        orderTypes.forEachIndexed { index, item ->
            val orderType = specializationDetailsToPresModelMapper.mapOrderType(
                item,
                isLast = orderTypes.size.minus(1) == index
            ).apply {
                onClick = { click ->
                    onOrderTypeClicked(click.id)
                }
            }
            mapped.add(OrderTypeItemWidget(itemData = orderType))
        }
        return mapped
    }

    /**
     * Interactions
     * */

    private fun onOrderTypeClicked(appointmentTypeId: Long) {
        // The filter settings are written before the event is posted, so whatever reads the
        // manager after navigation sees this specialization and type.
        clinicFilterRepository.filterSettings.apply {
            this.specializationId = this@SpecializationDetailsViewModel.specializationId
            this.appointmentTypeId = appointmentTypeId
        }
        // Only ids 1 and 2 navigate. Any other id still updates the filter settings but posts no
        // event.
        when (appointmentTypeId) {
            1L -> _screenEvent.postValue(ScreenEvent.Doctors)
            2L -> _screenEvent.postValue(ScreenEvent.Clinics)
        }
    }

    fun loadSpecializationFromServer() {
        viewModelScope.launch {
            // combine emits only after both flows have emitted at least once. It maps again
            // whenever either flow emits, so the widgets and their click handlers are rebuilt on
            // each emission.
            flowHandler(
                scope = this,
                flow = combine(
                    specializationsInteractor.getSpecializationDetails(specializationId),
                    specializationsInteractor.getAppointmentTypesForSpecialization(specializationId)
                ) { specializationDetails, appointmentTypes ->
                    specializationDetailsToPresModelMapper.map(specializationDetails, mapData(appointmentTypes))
                },
                onSuccess = {
                    _screenState.postValue(ScreenState.Content(it))
                },
                onError = {
                    _screenState.postValue(ScreenState.Error)
                }
            )
        }
    }
}
