package ru.velnevan.data.api.network.api.sex

import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.models.Gender

class SexDataSourceImpl(
    private val sexApi: SexApi,
) : SexDataSource, RetrofitDataSource {

    override fun loadGenderFromServer(): List<Gender> {
        val response = executeWithResponse { sexApi.getSexList() }

        if (!response.success) throw Exception()

        // Same contract as the other loaders: success with null data throws.
        return response.data ?: throw Exception()
    }
}
