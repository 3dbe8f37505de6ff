/*
 * Converts a network AnalysisGroup into its presentation model, using 0 for a null id and empty
 * strings for a null picture or name.
 */
package ru.velnevan.app.ui.groups_analyzes

import ru.velnevan.data.api.network.models.AnalysisGroup
import ru.velnevan.widgets.analyzes.groups_analyzes.AnalysisGroupPresModel

class AnalysisGroupToPresModelMapper {
    fun map(from: AnalysisGroup): AnalysisGroupPresModel = with(from) {
        AnalysisGroupPresModel(
            id = id ?: 0,
            picUrl = picture ?: "",
            title = name ?: ""
        )
    }
}
