/*
 * Copies a network profile's name, contact and avatar fields one by one into the profile screen's
 * header block.
 */
package ru.velnevan.app.ui.main.settings

import ru.velnevan.data.api.network.models.Profile

class ProfileToPresModelMapper{

    fun map(from: Profile) = ProfilePresModel.ProfileBlock(
        name = from.name,
        secondName = from.secondName,
        middleName = from.middleName,
        avatar = from.avatar,
        phone = from.phone,
        email = from.email
    )

}
