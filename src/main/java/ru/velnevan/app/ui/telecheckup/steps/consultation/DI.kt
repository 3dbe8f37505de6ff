/*
 * Koin module that builds the consultation view model from runtime parameters plus injected
 * dependencies, and supplies a new mapper per request.
 */
package ru.velnevan.app.ui.telecheckup.steps.consultation

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

import ru.velnevan.data.api.network.models.TelecheckupStatus

val consultationFragmentModule = module {

    // The parameters are destructured by position, so callers must pass stepId, status and
    // lastStep in this order.
    viewModel { (stepId: Long, status: TelecheckupStatus, lastStep: Boolean) ->
        ConsultationViewModel(
            stepId = stepId,
            stepStatus = status,
            lastStep = lastStep,
            telecheckupInteractor = get(),
            translationInteractor = get(),
            telecheckupConsultationsStepInfoToPresModelMapper = get()
        )
    }

    factory { TelecheckupConsultationsStepInfoToPresModelMapper() }
}
