/*
 * Gson model of a support phone entry whose identity is its id. Because equals and hashCode both
 * use only id, entries that differ only in phone or name are equal and collapse into one in a set.
 */
package ru.velnevan.data.api.network.models

import com.google.gson.annotations.SerializedName

class SupportPhone(
    @SerializedName("id")
    val id: Long,
    @SerializedName("phone")
    val phone: String,
    @SerializedName("name")
    val name: String
) {

    override fun toString(): String {
        return "SupportPhone(id=$id, phone='$phone', name='$name')"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SupportPhone

        // Phone and name are ignored here.
        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }


}
