/*
 * Declares a flow-returning contract for the list of relationships.
 */
package ru.velnevan.domain.interactor.relationships

import kotlinx.coroutines.flow.Flow
import ru.velnevan.data.api.network.models.Relationship

interface RelationshipsInteractor {
    fun getRelationships(): Flow<List<Relationship>>
}
