package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.DoctorReview

/** Отзывы по доктору. */
class GetDoctorsIdReviewResponseBody(success: Boolean = false, data: List<DoctorReview>? = null) :
    BaseResponse<List<DoctorReview>?>(data, success)
