/*
 * Contract for deciding authorization from a raw answer string.
 */
package ru.velnevan.domain.managers.valid_esia

interface ValidEsiaManager {

    fun tryAuthorize(answer: String): Boolean
}
