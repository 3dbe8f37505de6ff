/*
 * A data class, so instances compare by id, title and url.
 */
package ru.velnevan.data.api.network.models

import java.io.Serializable

data class ProductDocument(
    val id: Long,
    val title: String?,
    val url: String?
) : Serializable
