/*
 * Turns medcards into strings: mapUrlFlow wraps a flow in CreateUrlFlow, which asks
 * SignUpViewModel.mapUrl to combine each medcard with the fixed url.
 */
package ru.velnevan.app.ui.main.sign_up

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import ru.velnevan.data.api.network.models.Medcard

internal class CreateUrlFlow(
    private val upstream: Flow<Medcard>,
    private val viewModel: SignUpViewModel,
    private val url: String
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        // Emits one string per medcard, in upstream order.
        upstream.collect { collector.emit(viewModel.mapUrl(it, url)) }
    }
}

internal fun Flow<Medcard>.mapUrlFlow(viewModel: SignUpViewModel, url: String): Flow<String> =
    CreateUrlFlow(this, viewModel, url)
