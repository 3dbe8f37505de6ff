/*
 * Response carrying a list of BlockSignUpScreen entries; arguments default to false and null.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.BlockSignUpScreen

class GetMainScreenResponseBody(success: Boolean = false, data: List<BlockSignUpScreen>? = null):
    BaseResponse<List<BlockSignUpScreen>?>(data, success)
