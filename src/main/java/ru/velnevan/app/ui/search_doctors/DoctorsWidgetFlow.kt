package ru.velnevan.app.ui.search_doctors

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import ru.velnevan.data.api.network.models.Doctor
import ru.velnevan.widgets.base.WidgetItem

/** Maps each loaded list of doctors to widget items, caching the doctors in the view model. */
internal class DoctorsWidgetFlow(
    private val flow: Flow<List<Doctor>>,
    private val model: SearchDoctorsByNameViewModel,
) : Flow<List<WidgetItem>> {

    /**
     * Every upstream list passes through the collector below, so the view model cache is refreshed
     * before widgets are emitted.
     */
    override suspend fun collect(collector: FlowCollector<List<WidgetItem>>) {
        flow.collect(
            DoctorsWidgetCollector<List<Doctor>>(
                collector,
                model
            )
        )
    }
}
