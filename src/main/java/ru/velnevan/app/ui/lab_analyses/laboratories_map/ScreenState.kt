/*
 * States the map screen can show: loading, error, or a list of laboratory models.
 */
package ru.velnevan.app.ui.lab_analyses.laboratories_map

import ru.velnevan.widgets.analyzes.laboratory.LaboratoryPresModel

sealed class ScreenState {
    object Loading : ScreenState()
    object Error : ScreenState()
    class Content(val items: List<LaboratoryPresModel>) : ScreenState()
}
