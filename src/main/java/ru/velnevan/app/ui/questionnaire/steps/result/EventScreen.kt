/*
 * Sealed set of stateless singleton events, so a when over EventScreen can cover every case
 * exhaustively.
 */
package ru.velnevan.app.ui.questionnaire.steps.result

sealed class EventScreen {
    object SelectBankCard : EventScreen()
    object CloseScreen : EventScreen()
    object ProductScreen : EventScreen()
    object SpecializationScreen : EventScreen()
    object AmbulanceSuccess : EventScreen()
    object ConfirmCreateOrder : EventScreen()
}
