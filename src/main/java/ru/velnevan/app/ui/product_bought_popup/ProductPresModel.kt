package ru.velnevan.app.ui.product_bought_popup

/**
 * The bought product as the popup shows it: image url, title and a ready-made description.
 */
class ProductPresModel(
    val url: String?,
    val title: String,
    val description: String
)
