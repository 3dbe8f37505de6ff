/*
 * Holds one consultation's outcome as read-only values: its status, specialization, booked slot,
 * doctor, and optional recommendations, result entries, files and comment. Recommendations and
 * result items are code-tagged records, and their companion constants list the codes a reader can
 * match against. Nullable lists and flags stay null when absent, while isDuty defaults to false
 * and emcInfo to null.
 */
package ru.velnevan.data.api.network.models

import org.joda.time.LocalDate
import org.joda.time.LocalTime

class ConsultationResults(
    val id: Long,
    val chatId: Long,
    val status: ConsultationStatus,
    val specialization: Specialization,
    val slot: Slot,
    val doctor: Doctor,
    val recommendations: List<Recommendation>?,
    val results: List<ResultItem>?,
    val canRepeatOrder: Boolean?,
    val files: List<FileMetadata>?,
    val comment: String?,
    val roleAssistant: Boolean,
    val isDuty: Boolean = false,
    val emcInfo: EmcInfo? = null
) {
    class Specialization(
        val id: Long,
        val name: String,
        val photo: String?
    )

    /**
     * The slot times carry no time zone, so date plus timeFrom and timeTo give a local interval.
     */
    class Slot(
        val date: LocalDate,
        val timeFrom: LocalTime,
        val timeTo: LocalTime,
        val receptionTypeId: Long
    )

    class Doctor(
        val id: Long,
        val fio: String,
        val photo: String?,
        val experience: Int?
    )

    class Recommendation(
        val code: String,
        val value: List<Item>
    ) {
        class Item(
            val id: Long,
            val name: String,
            val comment: String?
        )

        /**
         * Values a Recommendation code can be compared with, so drugs can be grouped apart from
         * laboratory research.
         */
        companion object {
            const val CODE_SPECIALTIES = "specialties"
            const val CODE_INSTRUMENTAL_RESEARCHES = "instrumental_researches"
            const val CODE_LABORATORY_RESEARCHES = "laboratory_researches"
            const val CODE_DRUGS = "drugs"
        }
    }

    /**
     * A single code/value text pair, where the code says what the value means, such as a probable
     * diagnosis.
     */
    class ResultItem(
        val code: String,
        val value: String
    ) {
        companion object {
            const val CODE_PROBABLE_DIAGNOSIS = "probable_diagnosis"
            const val CODE_CONCLUSION = "conclusion"
        }
    }

    class EmcInfo(
        val isConsChild: Boolean = false
    )
}
