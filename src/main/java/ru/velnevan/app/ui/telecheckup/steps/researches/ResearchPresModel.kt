/*
 * Defines the closed set of row models for the researches list; every field is a display value,
 * with date and size held as strings.
 */
package ru.velnevan.app.ui.telecheckup.steps.researches

/**
 * Being sealed, it lets a `when` over its subclasses omit else; adding a subclass breaks such
 * expressions until they handle it.
 */
sealed class ResearchPresModel {

    class Laboratory(
        val id: Long,
        val iconUrl: String?,
        val title: String,
        val address: String,
        val workTimeDescription: String,
    ) : ResearchPresModel()

    class LetterOfGuarantee(
        val url: String,
        val name: String,
        val extension: String,
    ) : ResearchPresModel()

    class Header(
        val text: String,
        val isBold: Boolean,
    ) : ResearchPresModel()

    class AnalysesDescription(val description: String) : ResearchPresModel()

    class Analysis(val title: String) : ResearchPresModel()

    class File(
        val id: Long,
        val url: String,
        val iconRes: Int,
        val name: String,
        val extension: String,
        val date: String,
        val size: String,
        val type: String,
        val isImage: Boolean
    ) : ResearchPresModel()
}
