/*
 * Carries a section heading for the list, which may be null.
 */
package ru.velnevan.widgets.analyzes.analysis_title

import ru.velnevan.widgets.base.ItemData

class AnalysisTitlePresModel(val title: String?): ItemData
