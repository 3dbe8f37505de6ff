/*
 * Turns one product document into the presentation model a list row shows, choosing its icon by
 * matching the document's URL.
 */
package ru.velnevan.app.ui.product_document

import ru.velnevan.data.api.network.models.ProductDocument
import ru.velnevan.utils.MimeTypesUtils
import ru.velnevan.widgets.document.DocumentPresModel

class DocumentToPresModelMapper {

    fun mapDocuments(
        from: ProductDocument,
        isLast: Boolean = false
    ) = DocumentPresModel(
        title = from.title ?: "",
        iconRes = MimeTypesUtils.getIconForContains(from.url),
        documentUrl = from.url ?: "",
        isLast = isLast
    )
}
