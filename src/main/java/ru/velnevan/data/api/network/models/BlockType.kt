/*
 * Three block kinds, each holding its lowercase string form in value.
 */
package ru.velnevan.data.api.network.models

enum class BlockType(val value: String) {
    SHORT("short"), TALL("tall"), LONG("long")
}
