/*
 * Converts a network DocumentShortInfo into the DocumentPresModel shown in lists, choosing the
 * icon from the document URL.
 */
package ru.velnevan.app.ui.documents

import ru.velnevan.data.api.network.models.DocumentShortInfo
import ru.velnevan.utils.MimeTypesUtils
import ru.velnevan.widgets.document.DocumentPresModel

class DocumentShortInfoToPresModelMapper {
    /**
     * isLast defaults to false, so callers must flag the final item themselves.
     */
    fun map(from: DocumentShortInfo, isLast: Boolean = false) = DocumentPresModel(
        id = from.id,
        title = from.title,
        from.type,
        iconRes = MimeTypesUtils.getIconForContains(from.url),
        isLast = isLast
    )
}
