package ru.velnevan.app.ui.main.sign_up

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import ru.velnevan.data.api.network.models.Medcard
import ru.velnevan.widgets.base.WidgetItem

/**
 * Emits one widget list per upstream medcard list, so an empty medcard list still produces an
 * emission rather than being filtered out.
 */
internal class LoadedMainScreenFlow (
    private val upstream: Flow<List<Medcard>>,
    private val viewModel: SignUpViewModel
) : Flow<List<WidgetItem>> {

    override suspend fun collect(collector: FlowCollector<List<WidgetItem>>) {
        upstream.collect { list ->
            collector.emit(viewModel.mapData(list))
        }
    }

}
