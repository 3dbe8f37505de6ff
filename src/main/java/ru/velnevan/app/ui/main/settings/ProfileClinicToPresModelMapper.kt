package ru.velnevan.app.ui.main.settings

import ru.velnevan.data.api.network.models.Partner

/**
 * Маппер клиники пользователя в UI.
 */
internal class ProfileClinicToPresModelMapper {

    /**
     * Маппит клинику пользователя в UI.
     */
    fun map(from: Partner): ProfilePresModel.PartnerBlock {
        // Only id, name and logo are copied; other Partner fields do not reach the UI.
        return ProfilePresModel.PartnerBlock(
            id = from.id,
            name = from.name,
            avatar = from.logo
        )
    }

}
