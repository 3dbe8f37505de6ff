/*
 * One-off event that opens analysis details with an id, an optional name and a toolbar title.
 */
package ru.velnevan.app.ui.analyzes_basket

sealed class ScreenEvent {
    class Details(val id: Long, val name: String?, val toolbarText: String) : ScreenEvent()
}
