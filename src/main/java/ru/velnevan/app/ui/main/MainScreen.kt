/*
 * Hosts the main tab bar over a ViewPager2 of tab pages that the user cannot swipe, and keeps the
 * two in step. Both tab taps and the view model's selectedMenu go through changeMenu, which
 * highlights the tab, switches the page by Menu ordinal and reports the choice back to the view
 * model. Other view model streams drive the badges, the visibility of the tab bar and of its Shop
 * and Chat items, and adapter rebuilds. A soft-keyboard listener is added in initView and removed
 * in onDestroyView.
 */
package ru.velnevan.app.ui.main

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.rw.keyboardlistener.KeyboardUtils
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.domain.managers.main_navigate.Menu
import ru.velnevan.utils.goneIf
import ru.velnevan.views.TabBarDrView
import ru.velnevan.views.TabBarItemDrView

class MainScreen : MvvmScreen<MainViewModel>(R.layout.s_main) {

    /**
     * These views are looked up in initView, and until then the safe calls make every handler do
     * nothing.
     */
    private var tabBar: TabBarDrView? = null
    private var tShop: TabBarItemDrView? = null
    private var tMyNotes: TabBarItemDrView? = null
    private var tSignUp: TabBarItemDrView? = null
    private var tChat: TabBarItemDrView? = null
    private var tFiles: TabBarItemDrView? = null
    private var tProfile: TabBarItemDrView? = null
    private var tDevelop: TabBarItemDrView? = null
    private var nsPagerTabs: ViewPager2? = null

    private var tabAdapter: MainTabAdapter? = null

    /**
     * Kept so that onDestroyView removes exactly the listener that was added to the activity.
     */
    private var keyboardListener: KeyboardUtils.SoftKeyboardToggleListener? = null

    override val viewModel by viewModel<MainViewModel>()

    private val tabBinder: TabBinder by inject()

    override fun initView(view: View) {
        tabBar = view.findViewById(R.id.tabBar)
        tShop = view.findViewById(R.id.tShop)
        tMyNotes = view.findViewById(R.id.tMyNotes)
        tSignUp = view.findViewById(R.id.tSignUp)
        tChat = view.findViewById(R.id.tChat)
        tFiles = view.findViewById(R.id.tFiles)
        tProfile = view.findViewById(R.id.tProfile)
        tDevelop = view.findViewById(R.id.tDevelop)
        nsPagerTabs = view.findViewById(R.id.nsPagerTabs)

        tabAdapter = MainTabAdapter(childFragmentManager, lifecycle)
        // Maps the clicked item's view id to a Menu, and tFiles or any other id maps to null and
        // is ignored.
        tabBar?.setOnItemClickedCallback { itemId ->
            when (itemId) {
                R.id.tShop -> Menu.SHOP
                R.id.tMyNotes -> Menu.MY_NOTES
                R.id.tSignUp -> Menu.SIGN_UP
                R.id.tChat -> Menu.CHAT
                R.id.tProfile -> Menu.PROFILE
                R.id.tDevelop -> Menu.DEV
                else -> null
            }?.let { changeMenu(it) }
        }
        nsPagerTabs?.apply {
            // Keeps up to TABS_COUNT pages on each side of the current one created, so switching
            // tabs does not rebuild them.
            offscreenPageLimit = TabType.TABS_COUNT.value
            adapter = tabAdapter
            // The page index is the Menu ordinal, while the tab bar takes its position from
            // tabBinder, so the two orderings may differ.
            setCurrentItem(Menu.SIGN_UP.ordinal, false)
            tabBar?.changeSelectedItem(tabBinder.getPositionByItem(Menu.SIGN_UP))
            // With swiping off, the page changes only through calls in code.
            isUserInputEnabled = false
        }


        // Passes each keyboard show or hide to the view model's checkChat.
        val listener = KeyboardUtils.SoftKeyboardToggleListener {
            viewModel.checkChat(it)
        }
        keyboardListener = listener
        KeyboardUtils.addKeyboardToggleListener(requireActivity(), listener)

        viewModel.apply {
            observe(this.notificationMyNotes, ::setNotificationMyNotes)
            observe(this.notificationChat, ::setNotificationChat)
            observe(this.chatTabVisibility, ::setChatTabVisibility)
            observe(this.tabBarVisibility, ::setTabVisibility)
            observe(this.shopTabVisibility, ::setShopTabVisibility)
            observe(this.selectedMenu, ::changeMenu)
            observe(this.upDatePageAdapter, ::refreshPageAdapter)
        }
    }

    override fun onDestroyView() {
        // Removing the listener before super stops keyboard callbacks from reaching the view model
        // after the view is gone.
        keyboardListener?.let { KeyboardUtils.removeKeyboardToggleListener(it) }
        keyboardListener = null
        super.onDestroyView()
    }

    private fun changeMenu(menu: Menu) {
        tabBar?.changeSelectedItem(tabBinder.getPositionByItem(menu))
        nsPagerTabs?.setCurrentItem(menu.ordinal, false)
        viewModel.onMenuClicked(menu)
    }

    private fun setNotificationMyNotes(value: Boolean) {
        tMyNotes?.setNotifications(value)
    }


    private fun setNotificationChat(value: Boolean) {
        tChat?.setNotifications(value)
    }

    /**
     * A value of true shows the Chat item and false hides it with goneIf.
     */
    private fun setChatTabVisibility(value: Boolean) {
        tChat?.goneIf(!value)
    }

    private fun setTabVisibility(value: Boolean) {
        tabBar?.goneIf(!value)
    }

    private fun setShopTabVisibility(value: Boolean) {
        tShop?.goneIf(!value)
    }

    /**
     * On true, clearing and then reattaching the same adapter makes ViewPager2 recreate its pages,
     * while false is ignored.
     */
    private fun refreshPageAdapter(value: Boolean) {
        if (value) {
            nsPagerTabs?.apply {
                adapter = null
                offscreenPageLimit = TabType.TABS_COUNT.value
                adapter = tabAdapter
            }
        }
    }
}
