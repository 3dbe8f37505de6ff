/*
 * Holds a research step's preparation text, research list, analysis files, guarantee letter,
 * laboratory and description, each of them nullable.
 */
package ru.velnevan.data.api.network.models

class TelecheckupResearchStepInfo(
        val analysisPrepareInfo: String?,
        val researches: List<ResearchInfo>?,
        val analysesFiles: List<FileMetadata>?,
        val guaranteeLetter: FileMetadata?,
        val laboratory: Laboratory?,
        val description: String?
) {
    /**
     * One research entry, made of only an id and a title.
     */
    class ResearchInfo(
            val id: Long,
            val title: String
    )
}
