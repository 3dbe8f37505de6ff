/*
 * Turns a network newsletter setting into the profile screen's newsletter flag.
 */
package ru.velnevan.app.ui.main.settings

import ru.velnevan.data.api.network.models.Newsletter

class ProfileNewsletterPresModelMapper {

    fun map(from: Newsletter) = ProfilePresModel.Newsletter(isEnable = from.isEnable)

}
