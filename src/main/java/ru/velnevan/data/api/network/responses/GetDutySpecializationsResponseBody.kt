package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.DutySpecialization

/** Поиск специализаций и связанных с ними докторов. */
class GetDutySpecializationsResponseBody(success: Boolean = false, data: List<DutySpecialization>? = null):
    BaseResponse<List<DutySpecialization>?>(data, success)
