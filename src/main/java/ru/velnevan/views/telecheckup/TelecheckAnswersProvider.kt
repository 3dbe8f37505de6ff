/*
 * A contract for form views that bind a question id and return its answer.
 */
package ru.velnevan.views.telecheckup

import ru.velnevan.data.api.network.models.TelecheckupAnswer

interface TelecheckAnswersProvider {

    fun setQuestionId(id: Long)

    fun getAnswer(): TelecheckupAnswer
}
