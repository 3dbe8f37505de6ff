/*
 * Holds translations in a mutable map, where saveAll merges entries and overwrites existing keys,
 * and find returns null for unknown keys.
 */
package ru.velnevan.domain.services.translation

class TranslationInMemoryDataSourceImpl: TranslationInMemoryDataSource {

	private val translations = mutableMapOf<String, String>()

	override fun clear() = translations.clear()

	override fun saveAll(map: Map<String, String>) = map.forEach { (key, value) ->
		translations[key] = value
	}

	override fun find(key: String): String? = translations[key]
}
