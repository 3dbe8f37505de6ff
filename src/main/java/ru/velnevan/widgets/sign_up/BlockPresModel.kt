/*
 * Sign-up screen block: an optional title and subtitle over a nullable list of cards.
 */
package ru.velnevan.widgets.sign_up

import ru.velnevan.widgets.base.ItemData

class BlockPresModel(val title: String?, val subtitle: String?, val cards: List<CardPresModel>?) : ItemData
