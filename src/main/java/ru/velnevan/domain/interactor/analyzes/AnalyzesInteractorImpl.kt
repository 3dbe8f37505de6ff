/*
 * Wraps the analyses data source in cold flows, each calling the source once per collection and
 * emitting its result, so collecting a flow twice calls the source twice. Laboratories loaded for
 * a map viewport are merged into an in-memory cache that later synchronous lookups read. Basket
 * add and remove results can be rebroadcast on a shared flow. A completed payment sends Unit on a
 * second shared flow.
 */
package ru.velnevan.domain.interactor.analyzes

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.network.api.analyzes.AnalyzesDataSource
import ru.velnevan.data.api.network.models.Analysis
import ru.velnevan.data.api.network.models.AnalysisDetails
import ru.velnevan.data.api.network.models.AnalysisGroup
import ru.velnevan.data.api.network.models.AnalysisLaboratory
import ru.velnevan.data.api.network.models.AnalyzesBasket
import ru.velnevan.data.api.network.models.AnalyzesOrder
import ru.velnevan.data.api.network.models.BasketCalculate
import ru.velnevan.data.api.network.models.MapViewPort

internal class AnalyzesInteractorImpl(
    private val analyzesDataSource: AnalyzesDataSource
) : AnalyzesInteractor {

    /**
     * Filled only when a flow from getAnalyzesLaboratoriesMap is collected. Until then the cache
     * lookups return null.
     */
    private val cachedLaboratories: MutableList<AnalysisLaboratory> = mutableListOf()

    /**
     * Uses the default settings: no replay and no buffer. Emit suspends until every current
     * subscriber has taken the value. With no subscribers, the value is dropped.
     */
    private val _onAnalysisBasketSharedFlow = MutableSharedFlow<AnalyzesBasket>()
    override val onAnalysisBasketSharedFlow: SharedFlow<AnalyzesBasket> = _onAnalysisBasketSharedFlow.asSharedFlow()

    private val _onLaboratorySharedFlow = MutableSharedFlow<Unit>()
    override val onLaboratorySharedFlow: SharedFlow<Unit> = _onLaboratorySharedFlow.asSharedFlow()

    override fun getAnalyzesGroups(): Flow<List<AnalysisGroup>> {
        return flow {
            emit(analyzesDataSource.loadedAnalyzesGroups())
        }
    }

    override fun getAnalyzes(groupId: Long): Flow<List<Analysis>> {
        return flow {
            emit(analyzesDataSource.loadedAnalyzes(groupId))
        }
    }

    override fun getAnalyzesLaboratoriesMap(mapViewPort: MapViewPort?): Flow<List<AnalysisLaboratory>> {
        return flow {
            // Replaces cached entries by id and keeps laboratories outside the new result.
            // Example: cache {1, 2} and a load of {2, 3} give {1, 3, 2}, with 2 as the new copy.
            emit(analyzesDataSource.loadedAnalyzesLaboratoriesMap(mapViewPort).also { loaded ->
                val loadedIds = loaded.map { it.id }.toSet()
                cachedLaboratories.removeAll { it.id in loadedIds }
                cachedLaboratories.addAll(loaded)
            })
        }
    }

    override fun getLaboratoryFromCache(laboratoryId: Long): AnalysisLaboratory? {
        return cachedLaboratories.firstOrNull { it.id == laboratoryId }
    }

    override fun getLaboratoriesFromCache(): List<AnalysisLaboratory>? {
        // Returns a snapshot copy, so later merges do not change a list the caller holds. Returns
        // null, not an empty list, when nothing is cached.
        return if (cachedLaboratories.isNotEmpty()) cachedLaboratories.toList() else null
    }

    override fun postAnalysisBasket(id: Long, subscribe: Boolean): Flow<AnalyzesBasket> {
        return flow {
            val result = analyzesDataSource.postAnalysisBasket(id)
            // The broadcast happens before the collector gets the result, so the collector waits
            // until subscribers have received it.
            if (subscribe) _onAnalysisBasketSharedFlow.emit(result)
            emit(result)
        }
    }

    override fun deleteAnalysisBasket(id: Long, subscribe: Boolean): Flow<AnalyzesBasket> {
        return flow {
            val result = analyzesDataSource.deleteAnalysisBasket(id)
            if (subscribe) _onAnalysisBasketSharedFlow.emit(result)
            emit(result)
        }
    }

    override fun getAnalyzesBasket(): Flow<AnalyzesBasket> {
        return flow {
            emit(analyzesDataSource.loadedAnalyzesBasket())
        }
    }

    override fun getAnalyzesBasketShort(): Flow<AnalyzesBasket> {
        return flow {
            emit(analyzesDataSource.loadedAnalyzesBasketShort())
        }
    }

    override fun getAnalysisDetails(id: Long): Flow<AnalysisDetails> {
        return flow {
            emit(analyzesDataSource.loadedAnalysisDetails(id))
        }
    }

    override fun postAnalyzesPaymentConfirm(id: Long): Flow<AnalyzesOrder> {
        return flow {
            emit(analyzesDataSource.loadedAnalyzesPaymentConfirm(id))
        }
    }

    override fun postAnalyzesBasketCalculate(id: Long): Flow<BasketCalculate> {
        return flow {
            emit(analyzesDataSource.loadedAnalyzesBasketCalculate(id))
        }
    }

    override fun postAnalyzesPayment(id: Long): Flow<AnalyzesOrder> {
        return flow {
            // The signal is sent only after the payment call returns. If the call throws, no
            // subscriber is notified.
            emit(analyzesDataSource.loadedAnalyzesPayment(id).also { _onLaboratorySharedFlow.emit(Unit) })
        }
    }

    override fun getAnalyzesOrderId(id: Long): Flow<AnalyzesOrder> {
        return flow {
            emit(analyzesDataSource.loadedAnalyzesOrderId(id))
        }
    }
}
