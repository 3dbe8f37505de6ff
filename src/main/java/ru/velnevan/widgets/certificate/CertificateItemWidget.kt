/*
 * Declares a list entry that pairs a certificate item with its item layout resource.
 */
package ru.velnevan.widgets.certificate

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class CertificateItemWidget(
    override val itemData: CertificateItem,
) : WidgetItem {
    override val res: Int get() = R.layout.w_item_certificate
}
