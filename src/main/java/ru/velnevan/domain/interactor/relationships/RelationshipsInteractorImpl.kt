/*
 * Exposes loadRelationshipsFromServer as a cold flow that emits one list per collection, so the
 * server is queried again for each collector and nothing is cached.
 */
package ru.velnevan.domain.interactor.relationships

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.network.api.relationships.RelationshipsDataSource
import ru.velnevan.data.api.network.models.Relationship

class RelationshipsInteractorImpl(private val relationshipsDataSource: RelationshipsDataSource) :
    RelationshipsInteractor {

    override fun getRelationships(): Flow<List<Relationship>> = flow {
        val list = relationshipsDataSource.loadRelationshipsFromServer()
        emit(list)
    }

}
