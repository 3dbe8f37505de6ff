/*
 * Nested, fully optional result structure: info groups hold lists of titled values, and a
 * recommendation pairs a ResultType with a string.
 */
package ru.velnevan.data.api.network.models

class Result(
    val title: String? = null,
    val subTitle: String? = null,
    val info: List<Info>? = null,
    val recommendation: Recommendation? = null,
    val specializationId: Long? = null,
    val emcId: Long? = null,
    val receptionTypeId: Long? = null
) {
    class Info(
        val title: String? = null,
        val values: List<Value>? = null
    ) {
        class Value(
            val title: String? = null
        )
    }

    /**
     * Both parts are nullable, so callers must handle a missing type.
     */
    class Recommendation(
        val type: ResultType? = null,
        val value: String? = null
    )
}
