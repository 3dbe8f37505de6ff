/*
 * Holds the data the profile settings screen shows, filled in by the sibling mappers.
 */
package ru.velnevan.app.ui.main.settings

import ru.velnevan.widgets.base.WidgetItem

/**
 * The partner block may be null, and available defaults to null when not passed.
 */
class ProfilePresModel(
    val profileBlock: ProfileBlock,
    val timezone: CurrentTimezone,
    val partner: PartnerBlock?,
    val productItems: List<ProductListItem>,
    val medcards: Medcard,
    val newsletter: Newsletter,
    val available: Boolean? = null
) {

    data class CurrentTimezone(val name: String)

    data class PartnerBlock(
        val id: Long,
        val avatar: String?,
        val name: String
    )

    /**
     * Name, email and phone are var, so they can be changed after construction.
     */
    data class ProfileBlock(
        val avatar: String?,
        var name: String?,
        var email: String?,
        val secondName: String?,
        val middleName: String?,
        var phone: String?
    )

    data class Medcard(
        val firstMedcardName: String? = null,
        val medcards: List<WidgetItem>
    )

    data class Newsletter(val isEnable: Boolean)

    /**
     * Product list rows: AddProductItem is one shared object with no data, while ProductItem holds
     * one product.
     */
    sealed class ProductListItem {
        object AddProductItem : ProductListItem()
        data class ProductItem(val id: Long, val orderId: Long?, val name: String) : ProductListItem()
    }
}
