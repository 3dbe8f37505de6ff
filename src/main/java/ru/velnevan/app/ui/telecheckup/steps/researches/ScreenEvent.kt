/*
 * One-off requests: show analysis preparation text, or choose a laboratory.
 */
package ru.velnevan.app.ui.telecheckup.steps.researches

sealed class ScreenEvent {
    class Analyses(val content: String) : ScreenEvent()
    class Laboratory(val stepId: Long) : ScreenEvent()
}
