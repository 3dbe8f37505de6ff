/*
 * Carries the analysis titles that AnalysisWidget turns into list items.
 */
package ru.velnevan.widgets.analyzes.layout

import ru.velnevan.widgets.analyzes.analysis_title.AnalysisTitlePresModel
import ru.velnevan.widgets.base.ItemData

class AnalyzesData(val list: List<AnalysisTitlePresModel>) : ItemData
