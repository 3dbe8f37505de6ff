/*
 * Card record whose equality and hash use only id, ignoring number, type, icon and current flag.
 */
package ru.velnevan.data.api.network.models

class BankCard(
    val id: Long? = null,
    val cardNumber: String? = null,
    val current: Boolean = false,
    val cardType: String? = null,
    val icon: String? = null
) {
    override fun toString(): String {
        return "BankCard(id=$id, cardNumber='$cardNumber', current='$current', cardType='$cardType', icon='$icon')"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BankCard

        // Two cards whose ids are both null also count as equal, and a null id hashes to 0.
        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        return id?.hashCode() ?: 0
    }
}
