/*
 * Contract for one shared, mutable set of clinic filter settings. It lets callers reset parts of
 * the settings, check whether any refinement is set, and learn about changes and applied filters
 * through two SharedFlows.
 */
package ru.velnevan.domain.managers.clinic_filter

import kotlinx.coroutines.flow.SharedFlow

import ru.velnevan.data.api.network.models.ClinicFilterSettings

interface ClinicFilterManager {

    val onClinicFilterSettingsChangedSharedFlow: SharedFlow<Unit>

    val onFilterAppliedSharedFlow: SharedFlow<Unit>

    fun applyFilter()

    fun resetClinicFilterSettings()

    fun resetAllSettings()

    fun hasFilterSettings(): Boolean

    val filterSettings: ClinicFilterSettings
}
