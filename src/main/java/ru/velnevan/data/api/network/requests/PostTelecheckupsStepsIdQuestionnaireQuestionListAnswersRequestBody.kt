/*
 * Request body that carries a list of TelecheckupAnswer values.
 */
package ru.velnevan.data.api.network.requests

import ru.velnevan.data.api.network.models.TelecheckupAnswer

class PostTelecheckupsStepsIdQuestionnaireQuestionListAnswersRequestBody(
    val list: List<TelecheckupAnswer>,
)
