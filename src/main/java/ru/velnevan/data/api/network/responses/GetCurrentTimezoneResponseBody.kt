package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Timezone

/** Текущий часовой пояс. */
class GetCurrentTimezoneResponseBody : BaseResponse<Timezone>()
