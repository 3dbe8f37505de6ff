/*
 * Formats and parses Joda-Time dates and times with three shared patterns, each function
 * defaulting to the pattern that fits its type. It also converts a ThreeTenBP LocalDate into a
 * Joda one field by field.
 */
package ru.velnevan.utils

import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.joda.time.LocalDateTime
import org.joda.time.LocalTime
import org.joda.time.Period
import org.joda.time.format.DateTimeFormat

const val DATE_PATTERN_DATE_ONLY = "dd.MM.yyyy"
const val DATE_PATTERN_TIME = "HH:mm:ss"
/**
 * The combined pattern is "dd.MM.yyyy HH:mm:ss", for example 05.03.2024 14:07:09.
 */
const val DATE_PATTERN_DATE_AND_TIME = "$DATE_PATTERN_DATE_ONLY $DATE_PATTERN_TIME"

/**
 * LocalDate(2024, 3, 5) gives "05.03.2024"; forPattern throws IllegalArgumentException for a
 * malformed pattern.
 */
fun LocalDate.formatTo(pattern: String = DATE_PATTERN_DATE_ONLY) = toString(DateTimeFormat.forPattern(pattern))

fun LocalDateTime.formatTo(pattern: String = DATE_PATTERN_DATE_AND_TIME) = toString(DateTimeFormat.forPattern(pattern))

/**
 * HH is the 24-hour clock, so a quarter past two in the afternoon gives "14:15:00".
 */
fun LocalTime.formatTo(pattern: String = DATE_PATTERN_TIME) = toString(DateTimeFormat.forPattern(pattern))

@JvmName("formatTimeTo")
fun formatTo(time: LocalTime, pattern: String = DATE_PATTERN_TIME) = time.formatTo(pattern)

/**
 * A DateTime prints in its own time zone and the pattern drops the zone, so one instant can print
 * differently in two zones.
 */
fun DateTime.formatTo(pattern: String = DATE_PATTERN_DATE_AND_TIME) = toString(DateTimeFormat.forPattern(pattern))

/**
 * Throws IllegalArgumentException when the text does not match the pattern.
 */
fun String.toJodaLocalDate(pattern: String = DATE_PATTERN_DATE_ONLY) = LocalDate.parse(this, DateTimeFormat.forPattern(pattern))

/**
 * The default pattern needs both parts: "05.03.2024" alone fails to parse.
 */
fun String.toJodaLocalDateTime(pattern: String = DATE_PATTERN_DATE_AND_TIME) = LocalDateTime.parse(this, DateTimeFormat.forPattern(pattern))

/**
 * The default pattern needs seconds, so "14:07" fails and "14:07:00" parses.
 */
fun String.toJodaLocalTime(pattern: String = DATE_PATTERN_TIME) = LocalTime.parse(this, DateTimeFormat.forPattern(pattern))

/**
 * Copies only the year, month and day; the Joda date uses the ISO chronology.
 */
fun org.threeten.bp.LocalDate.toJodaLocalDate() = LocalDate(this.year, this.monthValue, this.dayOfMonth)

fun beetween() {
    var period = Period()

    //TODO как вычислить количество лет и месяцев между двумя датами?
}
