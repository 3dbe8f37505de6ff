/*
 * Bounds and option lists for clinic filters: a price range with its symbol, a time window, and
 * id–value lists for experience, degree and category.
 */
package ru.velnevan.data.api.network.models

import org.joda.time.LocalTime

class ClinicFilterRanges(
    val minPrice: Int,
    val maxPrice: Int,
    val priceSymbol: String,
    val minTime: LocalTime,
    val maxTime: LocalTime,
    val experienceList: List<Experience>,
    val degrees: List<Degree>,
    val categories: List<Category>,
) {

    /**
     * Experience, Degree and Category all share the same id and value shape.
     */
    class Experience(
        val id: Long,
        val value: String,
    )

    class Degree(
        val id: Long,
        val value: String,
    )

    class Category(
        val id: Long,
        val value: String,
    )
}
