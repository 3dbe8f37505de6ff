/*
 * Product data ready for display on the product card: duration and prices are already formatted
 * strings, and there is an optional badge.
 */
package ru.velnevan.app.ui.main.shop.productcard

class ProductPresModel(
        val id: Long,
        val imageUrl: String?,
        val title: String?,
        val shortDescription: String?,
        val duration: String,
        val price: String,
        val priceAdditionalInfo: String,
        val oldPrice: String?,
        val finalPrice: String,
        val badge: Badge?,
        val hasSpecialists: Boolean
) {
    /**
     * Badge label and its background color, and a null badge means the product shows none.
     */
    class Badge(
            val text: String,
            val backgroundColor: Int
    )
}
