/*
 * Holds a questionnaire's questions plus an optional description and survey links, all of which
 * default to null in the constructor.
 */
package ru.velnevan.data.api.network.models

class TelecheckupQuestionaire(
        val description: String? = null,
        val questions: List<TelecheckupQuestion>,
        val surveyUrl: String? = null,
        val surveyFinishUrl: String? = null,
        val surveyResultUrl: String? = null
)
