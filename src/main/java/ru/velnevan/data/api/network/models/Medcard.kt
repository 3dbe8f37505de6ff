/*
 * Medical card for a person, with name parts, birthday, relationship, gender id and flags.
 * Equality and hashing use only the id.
 */
package ru.velnevan.data.api.network.models

import org.joda.time.LocalDate

class Medcard(
        val id: Long,
        val photo: String?,
        val name: String?,
        val middleName: String?,
        val lastName: String?,
        val isLockConsultations: Boolean,
        val relationship: Relationship,
        val birthday: LocalDate?,
        val current: Boolean,
        val genderId: Long?,
        val isAdult: Boolean = false,
        val isAdded: Boolean? = null
) {
    companion object {
        /**
         * These values are compared against genderId. A null genderId matches neither.
         */
        const val GENDER_ID_MALE = 1L
        const val GENDER_ID_FEMALE = 2L
    }

    override fun toString(): String {
        return "Medcard(id=$id, name='$name', middleName='$middleName', lastName='$lastName')"
    }

    /**
     * Cards with the same id are equal even when their names or flags differ, so a set holds at
     * most one card per id.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Medcard

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
