/*
 * Contract for reading the selectable API hosts and switching the active one.
 */
package ru.velnevan.data.api.network.managers

interface HostsManager {

	fun getCurrentHost(): String

	fun getAllHosts(): List<String>

	fun changeCurrentHost(newHost: String)
}
