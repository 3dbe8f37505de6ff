/*
 * Events sent by BankCardsViewModel; CreateMenu carries the id of the clicked card.
 */
package ru.velnevan.app.ui.bank_cards

sealed class ScreenEvent {

    class CreateMenu(val id: Long) : ScreenEvent()
}
