/*
 * Registers Koin factories, so each request builds a new view model and mapper; the mapper gets
 * the application context from androidContext().
 */
package ru.velnevan.app.ui.events_list

import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val eventsListScreenModule = module {
    factory {
        EventsListViewModel(
            get(),
            get()
        )
    }

    factory {
        ConsultationsToPresModelMapper(
            context = androidContext(),
            dateTimeFormatter = get(),
            translationInteractor = get()
        )
    }
}
