/*
 * Holds the colors in a plain mutable map.
 */
package ru.velnevan.domain.services.mobile_palette

class ThemeInMemoryDataSourceImpl : ThemeInMemoryDataSource {
    private val colors = mutableMapOf<String, Int>()

    override fun clear() {
        colors.clear()
    }

    /**
     * Merges rather than replaces: existing keys are overwritten, keys missing from map are kept,
     * and an empty map changes nothing.
     */
    override fun saveColors(map: Map<String, Int>) {
        map.entries.forEach {
            this.colors[it.key] = it.value
        }
    }

    override fun findColor(key: String) = colors[key]
}
