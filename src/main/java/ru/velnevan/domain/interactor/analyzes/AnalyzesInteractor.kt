/*
 * Defines the analyses domain contract: analysis groups and the analyses in each group,
 * laboratories on a map and from a cache, basket edits, basket cost calculation, and order
 * payment. Most operations return Flows. Two SharedFlows broadcast laboratory and basket events to
 * any number of collectors.
 */
package ru.velnevan.domain.interactor.analyzes

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow

import ru.velnevan.data.api.network.models.Analysis
import ru.velnevan.data.api.network.models.AnalysisDetails
import ru.velnevan.data.api.network.models.AnalysisGroup
import ru.velnevan.data.api.network.models.AnalysisLaboratory
import ru.velnevan.data.api.network.models.AnalyzesBasket
import ru.velnevan.data.api.network.models.AnalyzesOrder
import ru.velnevan.data.api.network.models.BasketCalculate
import ru.velnevan.data.api.network.models.MapViewPort

interface AnalyzesInteractor {

    /**
     * Emits Unit, so subscribers learn only that something happened, not what.
     */
    val onLaboratorySharedFlow: SharedFlow<Unit>

    /**
     * Unlike the Flow methods, this returns at once, and callers must handle a null result.
     */
    fun getLaboratoriesFromCache(): List<AnalysisLaboratory>?

    fun getLaboratoryFromCache(laboratoryId: Long): AnalysisLaboratory?

    fun getAnalyzesGroups(): Flow<List<AnalysisGroup>>

    fun getAnalyzes(groupId: Long): Flow<List<Analysis>>

    fun getAnalyzesBasket(): Flow<AnalyzesBasket>

    fun getAnalyzesBasketShort(): Flow<AnalyzesBasket>

    /**
     * A null viewport is the default. Implementations that override this inherit the default and
     * cannot declare their own.
     */
    fun getAnalyzesLaboratoriesMap(
        mapViewPort: MapViewPort? = null
    ): Flow<List<AnalysisLaboratory>>

    fun getAnalysisDetails(id: Long): Flow<AnalysisDetails>

    fun postAnalysisBasket(id: Long, subscribe: Boolean = true): Flow<AnalyzesBasket>

    /**
     * Shared flow of basket changes.
     */
    val onAnalysisBasketSharedFlow: SharedFlow<AnalyzesBasket>

    fun deleteAnalysisBasket(id: Long, subscribe: Boolean = true): Flow<AnalyzesBasket>

    fun postAnalyzesBasketCalculate(id: Long): Flow<BasketCalculate>

    fun getAnalyzesOrderId(id: Long): Flow<AnalyzesOrder>

    fun postAnalyzesPayment(id: Long): Flow<AnalyzesOrder>

    fun postAnalyzesPaymentConfirm(id: Long): Flow<AnalyzesOrder>

}
