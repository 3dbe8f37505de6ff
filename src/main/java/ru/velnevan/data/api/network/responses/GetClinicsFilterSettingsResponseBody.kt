package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.ClinicFilterRanges

/** Параметры экрана Клиники. */
class GetClinicsFilterSettingsResponseBody(
    success: Boolean = false, data: ClinicFilterRanges? = null
) : BaseResponse<ClinicFilterRanges?>(data, success)
