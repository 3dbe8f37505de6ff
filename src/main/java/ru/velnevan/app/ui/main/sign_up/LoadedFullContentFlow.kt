/*
 * Builds the widget list from six loaded sources: mapFullContent wraps a Source6 flow in
 * LoadedFullContentFlow. For each tuple, it stores the profile on the view model, hands the
 * profile to the update service, maps the remaining lists through mapData and emits the result.
 */
package ru.velnevan.app.ui.main.sign_up

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import ru.velnevan.data.api.network.models.BlockSignUpScreen
import ru.velnevan.data.api.network.models.ConsultationCard
import ru.velnevan.data.api.network.models.Profile
import ru.velnevan.data.api.network.models.ResaleCard
import ru.velnevan.data.api.network.models.Review
import ru.velnevan.data.api.network.models.Stories
import ru.velnevan.utils.Source6
import ru.velnevan.widgets.base.WidgetItem

internal class LoadedFullContentFlow(
    private val upstream: Flow<Source6<Profile, List<BlockSignUpScreen?>?, List<Stories>, List<ConsultationCard>, List<ResaleCard>, List<Review>>>,
    private val viewModel: SignUpViewModel
) : Flow<List<WidgetItem>> {
    override suspend fun collect(collector: FlowCollector<List<WidgetItem>>) {
        upstream.collect { (profile, blocks, stories, consultationCards, resales, reviews) ->
            viewModel.userProfile = profile
            viewModel.updateService.checkUpdate(profile)
            // A null block list becomes empty and null blocks are dropped, so mapData gets only
            // non-null blocks.
            val list = viewModel.mapData(blocks.orEmpty().filterNotNull(), stories, consultationCards, resales, reviews)
            collector.emit(list)
        }
    }
}

internal fun Flow<Source6<Profile, List<BlockSignUpScreen?>?, List<Stories>, List<ConsultationCard>, List<ResaleCard>, List<Review>>>.mapFullContent(
    viewModel: SignUpViewModel
): Flow<List<WidgetItem>> = LoadedFullContentFlow(this, viewModel)
