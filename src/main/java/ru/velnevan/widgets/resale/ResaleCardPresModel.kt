/*
 * Holds one resale card's display data, plus callback slots that the owner assigns after the card
 * is built.
 */
package ru.velnevan.widgets.resale

import ru.velnevan.data.api.network.models.ResaleType
import ru.velnevan.data.api.network.models.ScreenType
import ru.velnevan.widgets.base.ItemData

class ResaleCardPresModel(
    val id: Long,
    val title: String? = null,
    val description: String? = null,
    val imageUrl: String? = null,
    val doctorId: Long? = null,
    val viewCard: ResaleType? = null,
    val viewScreen: ScreenType? = null,
    val link: String? = null,
    val buttonText: String? = null
) : ItemData {
    /**
     * Each callback defaults to a no-op, so a card used before its owner assigns handlers does
     * nothing when triggered.
     */
    var onClick: (Long) -> Unit = {}
    var onCheckBox: (Long, Boolean) -> Unit = { _, _ -> }
    var onBuy: (Long) -> Unit = {}
    var onClose: () -> Unit = {}
}
