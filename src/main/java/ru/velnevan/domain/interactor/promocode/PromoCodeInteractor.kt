/*
 * Exposes promo code checking and activation as flows, plus a shared stream signalling each
 * completed activation.
 */
package ru.velnevan.domain.interactor.promocode

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import ru.velnevan.data.api.network.models.PromoCodeActivate

interface PromoCodeInteractor {
    fun getOnPromoCodeActivate(): SharedFlow<Unit>
    fun checkPromoCode(code: String): Flow<Boolean>
    fun activatePromoCode(code: String): Flow<PromoCodeActivate>
}
