/*
 * Maps a network product to a row in the profile's product list.
 */
package ru.velnevan.app.ui.main.settings

import ru.velnevan.data.api.network.models.ProfileProduct

class ProfileProductToPresModelMapper {

    /**
     * An orderId of 0 or below becomes null, so 0 gives null and 7 stays 7.
     */
    fun map(from: ProfileProduct) = ProfilePresModel.ProductListItem.ProductItem(
        from.id,
        if (from.orderId <= 0) null else from.orderId,
        from.name.orEmpty()
    )

}
