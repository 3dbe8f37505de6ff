/*
 * Wires the laboratory details popup into Koin: its view model takes the laboratory id and then
 * the step id as positional parameters, and gets its other dependencies from the graph.
 */
package ru.velnevan.app.ui.labaratory.details

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

internal val laboratoryDetailsPopupModule = module {
    viewModel { (laboratoryId: Long, telecheckupStepId: Long) ->
        LaboratoryDetailsViewModel(
            laboratoryId = laboratoryId,
            telecheckupStepId = telecheckupStepId,
            dialogsManager = get(),
            telecheckupInteractor = get(),
            laboratoryToPresModelMapper = get()
        )
    }

    factory {
        LaboratoryToPresModelMapper()
    }

}
