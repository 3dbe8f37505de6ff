/*
 * Single shared entry, so onClick is global and the last assignment wins.
 */
package ru.velnevan.widgets.sign_up

import ru.velnevan.widgets.base.ItemData

object EnterPromoCodeData : ItemData {
    var onClick : () -> Unit = {  }
}
