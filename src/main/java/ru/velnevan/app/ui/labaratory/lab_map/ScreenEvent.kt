/*
 * One-off signal posted right after the laboratory list becomes Content.
 */
package ru.velnevan.app.ui.labaratory.lab_map

sealed class ScreenEvent {

    object Location : ScreenEvent()
}
