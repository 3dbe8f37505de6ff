/*
 * Implements PhoneDataSource over PhoneApi. The two AuthData methods run a phone/auth call through
 * executeWithResponse and throw a bare Exception when the response is unsuccessful or has no data.
 * The two verification methods pass the result to checkForSuccess and return its Boolean without
 * unwrapping any data.
 */
package ru.velnevan.data.api.network.api.phone

import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.checkForSuccess
import ru.velnevan.data.api.network.models.AuthData
import ru.velnevan.data.api.network.requests.PostPhoneAuthRequestBody
import ru.velnevan.data.api.network.requests.PostPhoneConfirmationRequestBody
import ru.velnevan.data.api.network.requests.PostPhoneSendCodeRequestBody

class PhoneDataSourceImpl(
    private val phoneApi: PhoneApi
) : PhoneDataSource, RetrofitDataSource {

    /**
     * Throws: Exception.
     */
    override fun sendPhone(phone: String, isSMSConfirm: Boolean): AuthData {
        // Only the phone and SMS flag are set here; the body's other fields keep their default
        // values.
        val response = executeWithResponse {
            phoneApi.postPhoneAuth(
                PostPhoneAuthRequestBody(phone = phone, isSMSConfirm = isSMSConfirm)
            )
        }
        if (!response.success) {
            throw Exception()
        }
        return response.data ?: throw Exception()
    }

    override fun sendCode(phone: String, code: String, newsletterStatus: Boolean): AuthData {
        val response = executeWithResponse {
            // Uses the same endpoint as sendPhone with the code added, so the two calls differ
            // only in the fields the body carries; the newsletter choice is sent as
            // isEnableAdvertising.
            phoneApi.postPhoneAuth(
                PostPhoneAuthRequestBody(phone = phone, code = code, isEnableAdvertising = newsletterStatus)
            )
        }
        if (!response.success) {
            throw Exception()
        }
        return response.data ?: throw Exception()
    }

    override fun sendPhoneForVerify(phone: String) = executeWithResponse {
        phoneApi.postPhoneSendCode(PostPhoneSendCodeRequestBody(phone = phone))
    }.checkForSuccess()

    override fun verifyPhone(phone: String, code: String) = executeWithResponse {
        phoneApi.postPhoneConfirmation(PostPhoneConfirmationRequestBody(phone = phone, code = code))
    }.checkForSuccess()
}
