package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Doctor

/** Получить список всех докторов, содержащих текст в любой части имени или фамилии */
class GetDoctorsByFullNameResponseBody(success: Boolean = false, data: List<Doctor>? = null):
    BaseResponse<List<Doctor>?>(data, success)
