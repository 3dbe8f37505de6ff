/*
 * Registers the calendar screen's view model with its user interactor, calendar manager and both
 * mappers. The mappers are factories, so each resolution creates a new instance.
 */
package ru.velnevan.app.ui.main.calendar

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import ru.velnevan.domain.interactor.user.UserInteractor
import ru.velnevan.domain.managers.calendar.CalendarManager

val calendarScreenModule = module {
    viewModel {
        CalendarViewModel(
            userInteractor = get<UserInteractor>(),
            calendarService = get<CalendarManager>(),
            consultationsToPresModelMapper = get(),
            consultationsToDayWithEventPresModelMapper = get()
        )
    }
    factory {
        ConsultationsToPresModelMapper()
    }

    factory {
        ConsultationsToDayWithEventPresModelMapper()
    }
}
