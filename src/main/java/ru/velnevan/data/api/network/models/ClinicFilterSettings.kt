/*
 * Mutable clinic filter settings. The fields are changed in place, and the degrees and categories
 * lists gain or lose ids without the lists being replaced.
 */
package ru.velnevan.data.api.network.models

import org.joda.time.LocalDate
import org.joda.time.LocalTime

class ClinicFilterSettings(
    var specializationId: Long? = null,
    var appointmentTypeId: Long? = null,
    var clinicId: Long? = null,

    var isNearest: Boolean = false,
    var minPrice: Int? = null,
    var maxPrice: Int? = null,
    var date: LocalDate? = null,
    var startTime: LocalTime? = null,
    var endTime: LocalTime? = null,
    var experience: Long? = null,
    val degrees: MutableList<Long> = mutableListOf(),
    val categories: MutableList<Long> = mutableListOf(),
    var chatAssistantAvailable: Boolean = false
) {
    /**
     * Looks only at price, date, time, experience, degrees and categories. Settings with only
     * isNearest = true or a specializationId return false. So do settings with only clinicId or
     * chatAssistantAvailable set.
     */
    fun hasFilter(): Boolean {
        return minPrice != null
                || maxPrice != null
                || date != null
                || startTime != null
                || endTime != null
                || experience != null
                || degrees.isNotEmpty()
                || categories.isNotEmpty()
    }
}
