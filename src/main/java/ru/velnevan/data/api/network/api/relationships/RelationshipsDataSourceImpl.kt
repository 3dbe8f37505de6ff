/*
 * Fetches relationships through RelationshipsApi using the inherited executeWithResponse helper,
 * and returns the payload list or throws.
 */
package ru.velnevan.data.api.network.api.relationships

import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.models.Relationship

class RelationshipsDataSourceImpl(
    private val relationshipsApi: RelationshipsApi,
) : RelationshipsDataSource, RetrofitDataSource {

    override fun loadRelationshipsFromServer(): List<Relationship> {
        val response = executeWithResponse { relationshipsApi.getRelationships() }

        // A failure flag and a null payload both throw a plain Exception with no message.
        if (!response.success) throw Exception()

        return response.data ?: throw Exception()
    }
}
