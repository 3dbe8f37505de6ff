package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.OnBoardingBanner

/** Онборд. */
class GetOnBoardingResponseBody(data: List<OnBoardingBanner>)
    : BaseResponse<List<OnBoardingBanner>?>(data)
