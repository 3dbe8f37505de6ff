/*
 * Serializable question with a type, text, optional answer variants and optional format, all
 * defaulting to null.
 */
package ru.velnevan.data.api.network.models

import java.io.Serializable

class Question(
        val type: QuestionType? = null,
        val text: String? = null,
        val answerVariants: List<String>? =  null,
        val format : String? = null
) : Serializable
