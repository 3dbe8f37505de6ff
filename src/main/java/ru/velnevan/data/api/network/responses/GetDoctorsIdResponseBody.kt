package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.DoctorDetails

/** Ответ на запрос получения детальной информации о враче. */
class GetDoctorsIdResponseBody(success: Boolean = false, data: DoctorDetails? = null):
    BaseResponse<DoctorDetails?>(data, success)
