/*
 * Keeps an in-memory copy of resale cards, filled only by getResalesBanners, and answers getAll
 * and getDoctor from that copy without a network call. onResalesSharedFlow announces replacements
 * of the copy. Until getResalesBanners has been collected, both lookups return empty lists.
 */
package ru.velnevan.domain.interactor.resales

import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import ru.velnevan.base.coroutine.CoroutineInteractor
import ru.velnevan.data.api.network.api.resales.ResalesDataSource
import ru.velnevan.data.api.network.models.ResaleCard
import ru.velnevan.data.api.network.models.ScreenType
import ru.velnevan.utils.isEqual

class ResalesInteractorImpl(private val resalesDataSource: ResalesDataSource) : ResalesInteractor,
    CoroutineInteractor() {

    private val cashedResaleCards: MutableList<ResaleCard> = mutableListOf()

    /**
     * Has no replay or buffer, so emit waits for current subscribers, and an emission made while
     * nobody subscribes is lost.
     */
    private val _onResalesSharedFlow = MutableSharedFlow<Unit>()
    override val onResalesSharedFlow = _onResalesSharedFlow.asSharedFlow()

    override fun getAll(screen: ScreenType): List<ResaleCard> {
        return cashedResaleCards.filter { it.viewScreen == screen }
    }

    override fun getDoctor(value: Long): List<ResaleCard> {
        return cashedResaleCards.filter { it.doctorId == value }
    }

    override fun getResalesBanners(): Flow<List<ResaleCard>> =
        flow {
            val newData = resalesDataSource.loadedResalesBanners()
            // Replaces the cache and fires the signal only on change, before emitting, so
            // listeners calling getAll already see the new cards.
            if (!isEqual(cashedResaleCards, newData)) {
                cashedResaleCards.clear()
                cashedResaleCards.addAll(newData)
                _onResalesSharedFlow.emit(Unit)
            }
            emit(newData)
        }


    override fun setResalesBanner(id: Long) {
        launch {
            val result = async { resalesDataSource.setResalesBanner(id) }
            // Only a true result removes the card locally, and that removal emits no signal.
            if (result.await()) cashedResaleCards.find { it.id == id }?.let {
                cashedResaleCards.remove(it)
            }
        }

    }
}
