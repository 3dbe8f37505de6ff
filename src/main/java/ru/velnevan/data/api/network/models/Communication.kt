/*
 * A communication option made of an optional type, image URL and title.
 */
package ru.velnevan.data.api.network.models

class Communication(
    val type: CommunicationType? = null,
    val imageUrl: String? = null,
    val title: String? = null
)
