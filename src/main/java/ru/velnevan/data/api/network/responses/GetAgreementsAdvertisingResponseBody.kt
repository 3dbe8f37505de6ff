package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Newsletter

/**
 * Fixes BaseResponse's T to Newsletter; both arguments default to the same values as the base.
 */
class GetAgreementsAdvertisingResponseBody(
    success: Boolean = false,
    data: Newsletter? = null,
): BaseResponse<Newsletter>(
    data = data,
    success = success,
)
