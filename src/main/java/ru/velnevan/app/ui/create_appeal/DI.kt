/*
 * Defines a Koin module that builds CreateAppealViewModel. Its clinic filter, calendar and
 * refresh-id dependencies are resolved from the container by type.
 */
package ru.velnevan.app.ui.create_appeal

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import ru.velnevan.domain.managers.calendar.CalendarManager
import ru.velnevan.domain.managers.clinic_filter.ClinicFilterManager
import ru.velnevan.domain.managers.refresh_id.RefreshId

val createAppealScreenModule = module {
    // The viewModel definition gives each ViewModel owner its own instance that survives
    // configuration changes.
    viewModel {
        CreateAppealViewModel(
            clinicFilterRepository = get<ClinicFilterManager>(),
            calendarService = get<CalendarManager>(),
            refreshId = get<RefreshId>()
        )
    }
}
