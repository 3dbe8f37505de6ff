/*
 * Contract for checking a promo code and for activating it on the server.
 */
package ru.velnevan.data.api.network.api.promocode

import ru.velnevan.data.api.network.models.PromoCodeActivate

interface PromoCodeDataSource {
    fun checkPromoCode(code: String): Boolean
    fun activatePromoCode(code: String): PromoCodeActivate?
}
