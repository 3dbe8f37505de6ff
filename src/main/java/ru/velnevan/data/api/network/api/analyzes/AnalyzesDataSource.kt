/*
 * Contract the rest of the app uses to browse analyses, manage the basket, pay and fetch orders.
 * It returns models rather than Retrofit Calls or response bodies.
 */
package ru.velnevan.data.api.network.api.analyzes

import ru.velnevan.data.api.network.models.Analysis
import ru.velnevan.data.api.network.models.AnalysisDetails
import ru.velnevan.data.api.network.models.AnalysisGroup
import ru.velnevan.data.api.network.models.AnalysisLaboratory
import ru.velnevan.data.api.network.models.AnalyzesBasket
import ru.velnevan.data.api.network.models.AnalyzesOrder
import ru.velnevan.data.api.network.models.BasketCalculate
import ru.velnevan.data.api.network.models.MapViewPort

interface AnalyzesDataSource {
    fun loadedAnalyzesGroups(): List<AnalysisGroup>
    fun loadedAnalyzes(groupId: Long): List<Analysis>
    /**
     * Any override inherits the null default, because Kotlin forbids redeclaring it, and null
     * means no viewport bounds are sent.
     */
    fun loadedAnalyzesLaboratoriesMap(mapViewPort: MapViewPort? = null): List<AnalysisLaboratory>
    fun postAnalysisBasket(id: Long): AnalyzesBasket
    fun deleteAnalysisBasket(id: Long): AnalyzesBasket
    fun loadedAnalyzesBasket(): AnalyzesBasket
    fun loadedAnalyzesBasketShort(): AnalyzesBasket
    fun loadedAnalysisDetails(id: Long): AnalysisDetails
    /**
     * Payment confirmation, payment and order lookup all return AnalyzesOrder, even though each
     * one hits a different endpoint.
     */
    fun loadedAnalyzesPaymentConfirm(id: Long): AnalyzesOrder
    fun loadedAnalyzesBasketCalculate(id: Long): BasketCalculate
    fun loadedAnalyzesPayment(id: Long): AnalyzesOrder
    fun loadedAnalyzesOrderId(id: Long): AnalyzesOrder
}
