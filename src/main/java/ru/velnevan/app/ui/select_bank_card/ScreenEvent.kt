/*
 * The bank-card screen's only event, Promo, which carries a card id.
 */
package ru.velnevan.app.ui.select_bank_card

sealed class ScreenEvent {
    class Promo(val cardId: Long) : ScreenEvent()
}
