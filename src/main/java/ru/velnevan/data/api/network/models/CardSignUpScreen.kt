/*
 * All fields are nullable except pictures, a PicturesType, and none has a default, so each must be
 * passed.
 */
package ru.velnevan.data.api.network.models

class CardSignUpScreen (
    val title: String?,
    val subtitle: String?,
    val color: String?,
    val titleColor: String?,
    val subtitleColor: String?,
    val pictures: PicturesType,
    val link: String?,
    val type: String?,
    val price: Double?,
    val priceFormat: String?,
    val currency: String?,
)
