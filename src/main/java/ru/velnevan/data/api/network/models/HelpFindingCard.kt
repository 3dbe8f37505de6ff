/*
 * Display data for a card: title, subtitle, color and image link, all optional.
 */
package ru.velnevan.data.api.network.models

class HelpFindingCard(
    val title: String?,
    val subTitle: String?,
    val color: String?,
    val imageUrl: String?)
