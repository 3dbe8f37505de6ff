/*
 * Describes a country with an optional id, name, phone code and mask, and compares countries by id
 * alone.
 */
package ru.velnevan.data.api.network.models

class Country (
    val id: Long? = null,
    val name: String? = null,
    val code: String? = null,
    val mask: String? = null
) {
    override fun toString(): String {
        return "Country(id=$id, title='$name', phoneCode='$code', phoneMask='$mask')"
    }

    /**
     * Countries with the same id are equal even if their names or codes differ, and two null ids
     * count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        val country = other as Country
        if (id != country.id)
            return false
        return true
    }

    override fun hashCode(): Int {
        return id?.hashCode() ?: 0
    }
}
