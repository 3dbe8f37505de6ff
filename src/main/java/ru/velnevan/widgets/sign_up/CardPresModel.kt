/*
 * Card model with display colors, a required link and a click callback that receives the card
 * itself.
 */
package ru.velnevan.widgets.sign_up

class CardPresModel(
    val title: String?,
    val subtitle: String?,
    val pictures: String?,
    val backgroundColor: Int,
    val textColor: Int,
    val subtitleColor: Int,
    val link: String,
    val type: String?,
    val price: String?,
    val currency: String?,
    var onClick: (CardPresModel) -> Unit = { }
)
