/*
 * Hands BaseResponse a Data holding a nullable code; no success value is passed.
 */
package ru.velnevan.data.api.network.responses

class PostPhoneSendCodeResponseBody(
    data: Data
) : BaseResponse<PostPhoneSendCodeResponseBody.Data>(
    data = data
) {
    data class Data(
        val code: String?
    )
}
