/*
 * The rows of the partner list: a partner with an optional icon, or the add-partner entry.
 */
package ru.velnevan.app.ui.select_partner

sealed class PartnersListItem {
  data class Partner(val id: Long, val icon: String?, val title: String) : PartnersListItem()
  object AddPartner : PartnersListItem()
}
