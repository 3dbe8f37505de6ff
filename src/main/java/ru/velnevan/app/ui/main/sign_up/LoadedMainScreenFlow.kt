package ru.velnevan.app.ui.main.sign_up

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import ru.velnevan.data.api.network.models.BlockSignUpScreen
import ru.velnevan.widgets.base.WidgetItem

/**
 * Emits one widget list per upstream block list, so an empty block list still produces an
 * emission rather than being filtered out.
 */
internal class LoadedMainScreenFlow (
    private val upstream: Flow<List<BlockSignUpScreen?>?>,
    private val viewModel: SignUpViewModel
) : Flow<List<WidgetItem>> {

    override suspend fun collect(collector: FlowCollector<List<WidgetItem>>) {
        upstream.collect { list ->
            collector.emit(viewModel.mapData(list.orEmpty().filterNotNull()))
        }
    }

}

internal fun Flow<List<BlockSignUpScreen?>?>.mapMainScreen(viewModel: SignUpViewModel): Flow<List<WidgetItem>> =
    LoadedMainScreenFlow(this, viewModel)
