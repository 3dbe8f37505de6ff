/*
 * Contract for an in-memory store of code-to-color values that can be filled, queried and emptied.
 */
package ru.velnevan.domain.services.mobile_palette

interface ThemeInMemoryDataSource {
    fun saveColors(map: Map<String, Int>)
    fun findColor(key: String): Int?
    fun clear()
}
