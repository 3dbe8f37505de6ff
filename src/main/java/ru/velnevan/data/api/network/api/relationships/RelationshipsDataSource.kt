/*
 * Contract for loading the relationship list from the server as plain models.
 */
package ru.velnevan.data.api.network.api.relationships

import ru.velnevan.data.api.network.models.Relationship

interface RelationshipsDataSource {

    fun loadRelationshipsFromServer(): List<Relationship>
}
