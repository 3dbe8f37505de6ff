/*
 * Actions the product card screen emits for one-off handling; each case carries only the ids,
 * titles or product its handler needs.
 */
package ru.velnevan.app.ui.main.shop.productcard

import ru.velnevan.data.api.network.models.Product

sealed class ScreenEvent {
    object Login : ScreenEvent()
    class SelectMedcards(val productId: Long) : ScreenEvent()
    class BankCard(val emc: List<Long>) : ScreenEvent()
    class Document(val id: String, val title: String) : ScreenEvent()
    class Documents(val partnerId: Long) : ScreenEvent()
    class Close(val item: Product) : ScreenEvent()
}
