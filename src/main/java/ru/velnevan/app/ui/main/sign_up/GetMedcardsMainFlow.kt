/*
 * Reduces each medcard list to one nullable medcard: mapMedcards wraps the flow in
 * GetMedcardsMainFlow, which emits once per list it collects.
 */
package ru.velnevan.app.ui.main.sign_up

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import ru.velnevan.data.api.network.models.Medcard

internal class GetMedcardsMainFlow(
    private val upstream: Flow<List<Medcard>>
) : Flow<Medcard?> {
    override suspend fun collect(collector: FlowCollector<Medcard?>) {
        upstream.collect { list ->
            // First medcard with relationship id 1, or null if there is none
            val medcard = list.find { it.relationship.id == 1L }
            // Null is emitted as well, so an empty list or one without a match still reaches the
            // collector.
            collector.emit(medcard)
        }
    }
}

internal fun Flow<List<Medcard>>.mapMedcards(): Flow<Medcard?> = GetMedcardsMainFlow(this)
