/*
 * Defines main-screen navigation: opening a menu, reading the current one, and a shared flow
 * announcing changes.
 */
package ru.velnevan.domain.managers.main_navigate

import kotlinx.coroutines.flow.MutableSharedFlow

interface MainScreenNavigateManager {
    fun openMenu(menu: Menu, force: Boolean = false, args: Any? = null)
    fun getCurrentMenu(): MenuData
    val onMainScreenMenuChangedSharedFlow: MutableSharedFlow<MenuData>
}
