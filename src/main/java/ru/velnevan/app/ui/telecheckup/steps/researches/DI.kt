/*
 * Registers with Koin how to build the research step view model from caller-supplied values plus
 * injected managers, interactors and a mapper.
 */
package ru.velnevan.app.ui.telecheckup.steps.researches

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

import ru.velnevan.app.managers.DownloadFileManager
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.data.api.network.models.TelecheckupStatus
import ru.velnevan.domain.interactor.telecheckup.TelecheckupInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor

val researchFragmentModule: Module = module {
    // Parameters are destructured by position, so the requester must pass id, status and capture
    // flag in this order.
    viewModel { (researchId: Long, status: TelecheckupStatus, needShowCapture: Boolean) ->
        ResearchViewModel(
            researchId, status, needShowCapture,
            get<DialogsManager>(), get<TelecheckupInteractor>(), get<TranslationInteractor>(),
            get<DownloadFileManager>(), get<TelecheckupResearchStepInfoToPresModelMapper>()
        )
    }

    // factory builds a new mapper on every resolution instead of sharing one.
    factory { TelecheckupResearchStepInfoToPresModelMapper() }
}
