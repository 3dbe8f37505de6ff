/*
 * Holds a single ClinicFilterSettings instance that callers edit in place, and signals changes
 * through two Unit SharedFlows. The reset methods clear fields synchronously and then emit a
 * settings-changed event. applyFilter emits settings-changed followed by filter-applied. Emissions
 * run in coroutines on Dispatchers.Default under a private Job, so callers never block on
 * collectors.
 */
package ru.velnevan.domain.managers.clinic_filter

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

import ru.velnevan.data.api.network.models.ClinicFilterSettings

class ClinicFilterManagerImpl : ClinicFilterManager, CoroutineScope {

    /**
     * Parent job of every emission coroutine launched by this scope.
     */
    private val job = Job()

    /**
     * Neither flow replays or buffers: with no collector an emit completes and the event is lost,
     * and with collectors it suspends until each one has received it.
     */
    private val _onClinicFilterSettingsChangedSubject = MutableSharedFlow<Unit>()
    override val onClinicFilterSettingsChangedSharedFlow: SharedFlow<Unit> =
        _onClinicFilterSettingsChangedSubject.asSharedFlow()

    private val _onFilterAppliedSubject = MutableSharedFlow<Unit>()
    override val onFilterAppliedSharedFlow: SharedFlow<Unit> =
        _onFilterAppliedSubject.asSharedFlow()

    override val filterSettings = ClinicFilterSettings()

    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Default

    override fun applyFilter() {
        // Both emits share one coroutine, so for a single call, collectors of both flows see
        // settings-changed before filter-applied.
        launch {
            _onClinicFilterSettingsChangedSubject.emit(Unit)
            _onFilterAppliedSubject.emit(Unit)
        }
    }

    /**
     * Clears only refinements and keeps specializationId, appointmentTypeId, clinicId and
     * chatAssistantAvailable, unlike resetAllSettings.
     */
    override fun resetClinicFilterSettings() {
        with(filterSettings) {
            isNearest = false
            minPrice = null
            maxPrice = null
            date = null
            startTime = null
            endTime = null
            experience = null
            degrees.clear()
            categories.clear()
        }

        // Fields are already cleared when this event is emitted, so collectors read the reset
        // values.
        launch {  _onClinicFilterSettingsChangedSubject.emit(Unit) }
    }

    override fun resetAllSettings() {
        with(filterSettings) {
            specializationId = null
            appointmentTypeId = null
            clinicId = null
            isNearest = false
            minPrice = null
            maxPrice = null
            date = null
            startTime = null
            endTime = null
            experience = null
            degrees.clear()
            categories.clear()
            chatAssistantAvailable = false
        }

        launch { _onClinicFilterSettingsChangedSubject.emit(Unit) }
    }

    /**
     * True when any refinement except isNearest is set. For example, minPrice = 100 alone gives
     * true, while isNearest = true or clinicId alone gives false.
     */
    override fun hasFilterSettings(): Boolean {
        with(filterSettings) {
            return minPrice != null || maxPrice != null || date != null
                || startTime != null || endTime != null || experience != null
                || degrees.isNotEmpty() || categories.isNotEmpty()
        }
    }
}
