/*
 * A one-off event that closes the screen and flags whether the partner changed.
 */
package ru.velnevan.app.ui.select_partner

sealed class ScreenEvent {
  class CloseScreen(val changePartner: Boolean) : ScreenEvent()
}
