/*
 * Two-constant enum with no fields; declaration order fixes each ordinal.
 */
package ru.velnevan.data.api.network.models

enum class RelationshipType {
    I,
    CHILD
}
