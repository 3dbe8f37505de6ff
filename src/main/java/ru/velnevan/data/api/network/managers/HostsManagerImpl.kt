/*
 * Stores the active API host in a shared-preferences file and falls back to a fixed default when
 * none is stored. It also serves the host list given at construction.
 */
package ru.velnevan.data.api.network.managers

import android.content.Context
import ru.velnevan.utils.editSharedPrefs
import ru.velnevan.utils.getSharedPrefs

internal class HostsManagerImpl(
	private val context: Context,
	private val availableHosts: List<String> = emptyList(),
) : HostsManager {

	/**
	 * Spreading the array into listOf builds a fresh list, so callers do not get the constructor's
	 * list.
	 */
	override fun getAllHosts() = listOf(*availableHosts.toTypedArray())

	override fun getCurrentHost() =
		context.getSharedPrefs(FILE_NAME)
			.getString(PREF_CURRENT_HOST, DEFAULT_HOST)
			?: DEFAULT_HOST

	override fun changeCurrentHost(newHost: String) =
		context.editSharedPrefs(FILE_NAME) {
			putString(
				PREF_CURRENT_HOST,
				newHost,
			)
		}

	companion object {
		private const val FILE_NAME = "HostsRepository"
		private const val PREF_CURRENT_HOST = "PREF_CURRENT_HOST"
		private const val DEFAULT_HOST = "api-host.example"
	}
}
