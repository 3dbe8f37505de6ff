/*
 * Holds the laboratory and description widget lists for the analysis details screen.
 */
package ru.velnevan.app.ui.analyses_details

import ru.velnevan.widgets.base.WidgetItem

class AnalysisDetailsPresModel (
    val laboratories: List<WidgetItem>,
    val descriptions: List<WidgetItem>
)
