/*
 * Lists the one-off events the order screen can emit. CloseScreen and MainScreen carry no data.
 */
package ru.velnevan.app.ui.confirm_create_order

sealed class ScreenEvent {
    object CloseScreen : ScreenEvent()
    class SuccessDuty(val title: String?) : ScreenEvent()
    class Documents(val slotId: Long) : ScreenEvent()
    object MainScreen:ScreenEvent()
}
