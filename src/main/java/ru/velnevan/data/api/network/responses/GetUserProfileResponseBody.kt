/*
 * Types a response requiring a non-null Profile. Success is never passed, so BaseResponse's
 * default applies.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Profile

class GetUserProfileResponseBody(
    data: Profile
): BaseResponse<Profile>(data = data)
