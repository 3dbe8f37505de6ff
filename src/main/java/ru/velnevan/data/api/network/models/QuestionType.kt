/*
 * Kinds of question: a float value, single or multiple selection, or free text.
 */
package ru.velnevan.data.api.network.models

enum class QuestionType {
    FLOAT,
    SELECT,
    MULTIPLE_SELECT,
    TEXT
}
