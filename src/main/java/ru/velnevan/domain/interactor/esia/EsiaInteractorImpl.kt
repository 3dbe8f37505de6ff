/*
 * Wraps one data-source call in a cold flow: loadEndpoint runs only when collected, emits one
 * value, and its exceptions reach the collector.
 */
package ru.velnevan.domain.interactor.esia

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.network.api.esia.EsiaDataSource
import ru.velnevan.data.api.network.models.EsiaData

class EsiaInteractorImpl(private val esiaDataSource: EsiaDataSource) : EsiaInteractor {
    override fun getEndpoint(): Flow<EsiaData> {
        return flow {
            emit(esiaDataSource.loadEndpoint())
        }
    }
}
