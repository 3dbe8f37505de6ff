/*
 * Gson model of a product list entry with price, optional old price, categories and an optional
 * badge. Identity rests on id alone: equals and hashCode both use it, so two entries with the same
 * id but a different title or price count as equal in sets and maps.
 */
package ru.velnevan.data.api.network.models

import com.google.gson.annotations.SerializedName

class ShopProductShortInfo(
    @SerializedName("id")
    val id: Long,
    @SerializedName("picture")
    val imageUrl: String?,
    @SerializedName("name")
    val title: String,
    @SerializedName("description")
    val description: String,
    @SerializedName("price")
    val price: Price,
    @SerializedName("old_price")
    val oldPrice: Price?,
    @SerializedName("product_categories")
    val categories: List<Category>,
    @SerializedName("badge")
    val badge: Badge?
) {

    class Category(
        @SerializedName("id")
        val id: Long,
        @SerializedName("title")
        val title: String
    )

    override fun toString(): String {
        /**
         * Prints only id, title and price.value, reading value from the non-null price.
         */
        return "ShopProductShortInfo(id=$id, title='$title', price='${price.value}')"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The javaClass comparison rejects null and any other class, so equality stays symmetric.
        if (javaClass != other?.javaClass) return false

        other as ShopProductShortInfo

        // Only id is compared; every other field may differ.
        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashes id alone so that it agrees with equals.
        return id.hashCode()
    }
}
