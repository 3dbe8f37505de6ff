/*
 * Loading, error, or content holding list items; Content can only be constructed inside this
 * module.
 */
package ru.velnevan.app.ui.select_bank_card

sealed class ScreenState {

    object Loading : ScreenState()
    class Content internal constructor(val items: List<SelectBankCardListItem>) : ScreenState()
    object Error : ScreenState()

}
