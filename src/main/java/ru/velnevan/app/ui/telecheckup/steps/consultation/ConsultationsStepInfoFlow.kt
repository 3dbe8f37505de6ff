package ru.velnevan.app.ui.telecheckup.steps.consultation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import ru.velnevan.data.api.network.models.TelecheckupConsultationsStepInfo

// Keeps the latest step info on the view model and emits it mapped to presentation items.
class ConsultationsStepInfoFlow(
    private val upstream: Flow<TelecheckupConsultationsStepInfo>,
    private val consultationViewModel: ConsultationViewModel
) : Flow<List<ConsultationItemPresModel>> {

    override suspend fun collect(
        collector: FlowCollector<List<ConsultationItemPresModel>>
    ) {
        // Storing before emitting keeps the view model field in step with what the collector
        // receives.
        upstream.collect {
            consultationViewModel.telecheckupConsultationsStepInfo = it
            collector.emit(consultationViewModel.telecheckupConsultationsStepInfoToPresModelMapper.map(it))
        }
    }
}
