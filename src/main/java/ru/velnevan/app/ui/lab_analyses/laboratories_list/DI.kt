/*
 * Registers Koin factories for the laboratory list view model and its presentation mapper, so
 * every injection gets fresh instances.
 */
package ru.velnevan.app.ui.lab_analyses.laboratories_list

import org.koin.dsl.module
import ru.velnevan.app.ui.lab_analyses.LaboratoryToPresModelMapper
import ru.velnevan.domain.interactor.analyzes.AnalyzesInteractor

val laboratoryListScreenModule = module {
    factory { LaboratoryListViewModel(get<AnalyzesInteractor>(), get<LaboratoryToPresModelMapper>()) }
    factory { LaboratoryToPresModelMapper() }
}
