/*
 * Registers a Koin module that builds LabListViewModel from four injected dependencies and
 * supplies LaboratoryToPresModelMapper as a factory.
 */
package ru.velnevan.app.ui.labaratory.lab_list

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

val labListScreenModule: Module = module {

    viewModel {
        LabListViewModel(
            get(),
            get(),
            get(),
            get()
        )
    }

    factory { LaboratoryToPresModelMapper() }
}
