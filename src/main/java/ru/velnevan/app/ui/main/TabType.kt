/*
 * Holds the fixed number of pages the main tab adapter reports.
 */
package ru.velnevan.app.ui.main

enum class TabType(val value: Int) {
    TABS_COUNT(5)
}
