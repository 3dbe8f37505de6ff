/*
 * Holds a start and end date plus an optional current date, and is Java-serializable.
 */
package ru.velnevan.app.ui.date_picker

import java.io.Serializable

import org.joda.time.LocalDate

class DatePicker (
    val startDate: LocalDate,
    val endDate: LocalDate,
    val currentDate: LocalDate? = null
) : Serializable
