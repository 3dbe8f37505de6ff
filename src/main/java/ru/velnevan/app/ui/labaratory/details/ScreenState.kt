/*
 * Either loading or showing one mapped laboratory on the details screen.
 */
package ru.velnevan.app.ui.labaratory.details

sealed class ScreenState {
    class Content(val item: LaboratoryPresModel) : ScreenState()
    object Loading : ScreenState()
}
