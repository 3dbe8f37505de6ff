/*
 * Turns a network Language into a LanguagePresModel. The model is marked selected when its code
 * equals the given selected code, and isLast is passed through unchanged (false by default).
 */
package ru.velnevan.app.ui.select_language

import ru.velnevan.data.api.network.models.Language
import ru.velnevan.widgets.languages.LanguagePresModel

class LanguageToPresModelMapper {
    fun map(
        from: Language,
        selectedLanguageCode: String,
        isLast: Boolean = false
    ): LanguagePresModel =
        LanguagePresModel(
            from.code,
            from.name,
            from.code == selectedLanguageCode,
            isLast
        )
}
