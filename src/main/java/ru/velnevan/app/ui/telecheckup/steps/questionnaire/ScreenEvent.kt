/*
 * Where a CURRENT step's action button leads: a survey web page, or a step's form.
 */
package ru.velnevan.app.ui.telecheckup.steps.questionnaire

sealed class ScreenEvent {

    class WebView(val url: String, val urlFinish: String?) : ScreenEvent()

    class TelecheckupForm(val stepId: Long) : ScreenEvent()

}
