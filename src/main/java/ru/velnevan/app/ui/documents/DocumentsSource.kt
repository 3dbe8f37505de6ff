/*
 * Enumerates the document sources, each paired with an identical string value.
 */
package ru.velnevan.app.ui.documents

enum class DocumentsSource(val value: String) {
    REGISTRATION("REGISTRATION"),
    CONSULTATION("CONSULTATION"),
    PRODUCT("PRODUCT")
}
