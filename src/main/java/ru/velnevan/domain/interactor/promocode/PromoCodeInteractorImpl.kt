/*
 * Wraps the promo code data source in cold flows, so each collection makes its own call. A
 * successful activation also broadcasts Unit through the shared flow that getOnPromoCodeActivate
 * returns.
 */
package ru.velnevan.domain.interactor.promocode

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.network.api.promocode.PromoCodeDataSource
import ru.velnevan.data.api.network.models.PromoCodeActivate

class PromoCodeInteractorImpl(
    private val promoCodeDataSource: PromoCodeDataSource
) : PromoCodeInteractor {

    /**
     * With no replay or buffer, emit suspends until current subscribers take the event, and an
     * event sent with no subscriber is lost.
     */
    private val _onPromoCodeActivate: MutableSharedFlow<Unit> = MutableSharedFlow()
    private val onPromoCodeActivate: SharedFlow<Unit> = _onPromoCodeActivate.asSharedFlow()

    override fun getOnPromoCodeActivate(): SharedFlow<Unit> {
        return onPromoCodeActivate
    }

    override fun checkPromoCode(code: String): Flow<Boolean> = flow {
        emit(promoCodeDataSource.checkPromoCode(code))
    }

    override fun activatePromoCode(code: String): Flow<PromoCodeActivate> = flow {
        // The shared event follows only after this flow's collector has handled the activation
        // result.
        emit(promoCodeDataSource.activatePromoCode(code)!!)
        (_onPromoCodeActivate.emit(Unit))
    }
}
