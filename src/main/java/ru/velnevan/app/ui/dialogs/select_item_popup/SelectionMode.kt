/*
 * SINGLE keeps one item selected; MULTIPLE toggles each item independently.
 */
package ru.velnevan.app.ui.dialogs.select_item_popup

enum class SelectionMode {
    SINGLE,
    MULTIPLE
}
