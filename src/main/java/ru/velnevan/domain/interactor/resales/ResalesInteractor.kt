/*
 * Describes resale cards through a loading stream, synchronous lookups by screen or doctor,
 * dismissal of one card by id, and a Unit signal for changes.
 */
package ru.velnevan.domain.interactor.resales

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import ru.velnevan.base.coroutine.Disposable
import ru.velnevan.data.api.network.models.ResaleCard
import ru.velnevan.data.api.network.models.ScreenType

interface ResalesInteractor : Disposable {
    val onResalesSharedFlow: SharedFlow<Unit>
    fun getAll(screen: ScreenType): List<ResaleCard>
    fun getDoctor(value: Long): List<ResaleCard>

    fun getResalesBanners(): Flow<List<ResaleCard>>

    fun setResalesBanner(id: Long)


}
