package ru.velnevan.data.api.network.models

/**
 * A shop category; imageUrl may be absent.
 */
class ShopProductCategory(
    val id: Long,
    val title: String,
    val imageUrl: String? = null,
)
