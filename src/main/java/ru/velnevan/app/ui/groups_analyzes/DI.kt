/*
 * Koin module whose factories build a new view model and mapper on each injection.
 */
package ru.velnevan.app.ui.groups_analyzes

import org.koin.dsl.module

val groupsAnalyzesScreenModule = module {
    factory { GroupsAnalyzesViewModel(analyzesInteractor = get(), analysisGroupToPresModelMapper = get()) }
    factory { AnalysisGroupToPresModelMapper() }
}
