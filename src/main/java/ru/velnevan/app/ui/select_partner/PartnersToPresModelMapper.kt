/*
 * Maps API partners to list rows in input order, using the logo as the icon.
 */
package ru.velnevan.app.ui.select_partner

import ru.velnevan.data.api.network.models.Partner

class PartnersToPresModelMapper {

    fun map(partners: List<Partner>): List<PartnersListItem> {
        val partnerList = partners
            .map {
                PartnersListItem.Partner(it.id, it.logo, it.name)
            }

        // AddPartner is always last, so an empty input gives a single add-partner row.
        return partnerList + listOf(PartnersListItem.AddPartner)
    }

}
