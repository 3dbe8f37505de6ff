package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Doctor

/** Показывает данные по всем основным группам специальностей и связанным с ними докторам, у которых это
специализации основное направление экспертности. */
class GetDoctorsExpertResponseBody(success: Boolean = false, data: List<Doctor>? = null) : BaseResponse<List<Doctor>?>(data, success)
