package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.AppointmentSlot

/** Показывает слоты по доктору ID. */
class GetDoctorsIdSlotsResponseBody(success: Boolean = false, data: List<AppointmentSlot>? = null) :
    BaseResponse<List<AppointmentSlot>?>(data, success)
