/*
 * Certificate data with a list position that its click callback receives.
 */
package ru.velnevan.widgets.certificate

import ru.velnevan.widgets.base.ItemData

class CertificateItem(
    val position: Int,
    val name: String,
    val image: String
) : ItemData {
    var onClick: ((Int) -> Unit) = {}
}
