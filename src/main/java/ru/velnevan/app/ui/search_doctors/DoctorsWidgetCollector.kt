/*
 * Receives each doctor list from the upstream flow, caches it in the view model, then emits the
 * mapped widget items downstream.
 */
package ru.velnevan.app.ui.search_doctors

import kotlinx.coroutines.flow.FlowCollector

import ru.velnevan.data.api.network.models.Doctor
import ru.velnevan.widgets.base.WidgetItem

internal class DoctorsWidgetCollector<T>(
    private val collector: FlowCollector<List<WidgetItem>>,
    private val model: SearchDoctorsByNameViewModel
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        val data = value as List<Doctor>
        // Clearing first replaces the cached list on each emission rather than appending to it.
        model.loadedDoctors.clear()
        model.loadedDoctors.addAll(data)
        val widgetItems = model.mapData(data)
        collector.emit(widgetItems)
    }
}
