/*
 * Holds the current main-screen menu, starting at SIGN_UP, and announces each change on a shared
 * flow.
 */
package ru.velnevan.domain.managers.main_navigate

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow

class MainScreenNavigateManagerImpl : MainScreenNavigateManager {

    private val sessionScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    override val onMainScreenMenuChangedSharedFlow: MutableSharedFlow<MenuData> = MutableSharedFlow()

    private var currentMenu: MenuData = MenuData(Menu.SIGN_UP)

    override fun getCurrentMenu(): MenuData {
        return currentMenu
    }

    private fun setCurrentMenu(menuData: MenuData) {
        this.currentMenu = menuData
        // Emits on a background scope so callers don't suspend, and currentMenu is already updated
        // when collectors see the event.
        sessionScope.launch {
            onMainScreenMenuChangedSharedFlow.emit(menuData)
        }
    }

    override fun openMenu(menu: Menu, force: Boolean, args: Any?) {
        // Reopening the shown menu is ignored unless force is set; openMenu(SHOP, args = x) while
        // SHOP is shown does nothing, even with new args.
        if (currentMenu.menu != menu || force) setCurrentMenu(MenuData(menu = menu, args = args))
    }

}
