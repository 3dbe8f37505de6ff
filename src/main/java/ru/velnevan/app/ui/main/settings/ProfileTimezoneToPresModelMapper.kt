/*
 * Maps an optional network timezone to the timezone name shown on screen.
 */
package ru.velnevan.app.ui.main.settings

import ru.velnevan.data.api.network.models.Timezone

class ProfileTimezoneToPresModelMapper {

    /**
     * A null timezone yields an empty name.
     */
    fun map(from: Timezone?) = ProfilePresModel.CurrentTimezone(name = from?.name.orEmpty())

}
