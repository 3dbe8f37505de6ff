/*
 * Defines a clearable string-to-string cache filled in bulk and queried by key.
 */
package ru.velnevan.domain.services.translation

interface TranslationInMemoryDataSource {

	fun clear()

	fun saveAll(map: Map<String, String>)

	fun find(key: String): String?
}
