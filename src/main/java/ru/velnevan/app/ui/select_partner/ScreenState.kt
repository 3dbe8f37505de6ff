/*
 * The screen shows either a loading indicator or content holding the list rows.
 */
package ru.velnevan.app.ui.select_partner

sealed class ScreenState {
  class Content(
    val items: List<PartnersListItem>,
  ) : ScreenState()

  object Loading : ScreenState()
}
