/*
 * Covers two phone flows: sendPhone and sendCode both post to phone/auth and return AuthData,
 * while sendPhoneForVerify and verifyPhone return only a success flag.
 */
package ru.velnevan.data.api.network.api.phone

import ru.velnevan.data.api.network.models.AuthData

interface PhoneDataSource {

    /**
     * Throws: Exception.
     */
    fun sendPhone(phone: String, isSMSConfirm: Boolean): AuthData

    fun sendPhoneForVerify(phone: String): Boolean

    fun sendCode(phone: String, code: String, newsletterStatus: Boolean): AuthData

    fun verifyPhone(phone: String, code: String): Boolean
}
