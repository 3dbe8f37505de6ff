/*
 * Minimal product reference: id, order id and an optional name.
 */
package ru.velnevan.data.api.network.models

class ProfileProduct(
    val id: Long,
    val orderId: Long,
    val name: String?
)
