/*
 * Resolves main-screen tab navigation from the current UserSession. It converts bottom-bar item
 * ids to Menu values and back, and matches a page position against Menu ordinals to build a new
 * fragment. Fragments are chosen each time one is requested, so the session's authorization, shop
 * and chat flags are read at creation time rather than cached.
 */
package ru.velnevan.app.ui.main

import androidx.fragment.app.Fragment
import ru.velnevan.app.R
import ru.velnevan.app.ui.authorization_suggest.AuthorizationSuggestWrapperFragment
import ru.velnevan.app.ui.main.chat_assistant.ChatMainFragment
import ru.velnevan.app.ui.main.dev.DevMainFragment
import ru.velnevan.app.ui.main.my_notes.MyNotesMainFragment
import ru.velnevan.app.ui.main.settings.SettingsMainFragment
import ru.velnevan.app.ui.main.shop.ShopMainFragment
import ru.velnevan.app.ui.main.sign_up.SignUpMainFragment
import ru.velnevan.data.api.UserSession
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.managers.main_navigate.Menu

class TabBinderImpl(
    private val translationInteractor: TranslationInteractor,
    private val userSession: UserSession
) : TabBinder {
    /**
     * Unknown ids throw instead of falling back, so every bottom-bar item needs a case here.
     */
    @Throws(IllegalAccessException::class)
    override fun getPositionByItemId(itemId: Int): Menu {
        return when (itemId) {
            R.id.tShop -> Menu.SHOP
            R.id.tMyNotes -> Menu.MY_NOTES
            R.id.tSignUp -> Menu.SIGN_UP
            R.id.tChat -> Menu.CHAT
            R.id.tProfile -> Menu.PROFILE
            R.id.tDevelop -> Menu.DEV
            else -> throw IllegalAccessException("Unknown itemId: $itemId")
        }
    }

    /**
     * Positions are compared with Menu ordinals, so page order follows the declaration order of
     * Menu, and reordering that enum reorders the pages.
     */
    override fun getFragmentByPosition(position: Int): Fragment {
        return when (position) {
            Menu.SHOP.ordinal -> {
                // An unavailable shop still gets a blank Fragment, which keeps every position
                // filled.
                if (userSession.isShopAvailable) ShopMainFragment() else Fragment()
            }

            Menu.MY_NOTES.ordinal -> {
                // Guests get an authorization prompt with cached translated text and title instead
                // of the notes list.
                if (!userSession.isAuthorized) AuthorizationSuggestWrapperFragment.newInstance(
                    translationInteractor.findTranslationInCache("authorize.suggest.my.order.text"),
                    translationInteractor.findTranslationInCache("tab.bar.my.orders"),
                    false
                ) else MyNotesMainFragment()
            }

            Menu.SIGN_UP.ordinal -> SignUpMainFragment()

            Menu.CHAT.ordinal -> {
                if (userSession.isChatAvailable) ChatMainFragment() else Fragment()
            }

            // Guests also see an authorization prompt here instead of the settings screen.
            Menu.PROFILE.ordinal -> {
                if (!userSession.isAuthorized) AuthorizationSuggestWrapperFragment.newInstance(
                    translationInteractor.findTranslationInCache("authorize.suggest.setting.text"),
                    translationInteractor.findTranslationInCache("authorize.suggest.profile.title"),
                    false
                ) else SettingsMainFragment()
            }

            Menu.DEV.ordinal -> DevMainFragment()
            else -> throw IllegalAccessException("Unknown position: $position")
        }
    }

    /**
     * The inverse of getPositionByItemId returns the bottom-bar item id for a Menu, and the
     * exhaustive when stops compilation if a Menu value is added without a case.
     */
    override fun getPositionByItem(menu: Menu): Int {
        return when (menu) {
            Menu.SHOP -> R.id.tShop
            Menu.MY_NOTES -> R.id.tMyNotes
            Menu.SIGN_UP -> R.id.tSignUp
            Menu.CHAT -> R.id.tChat
            Menu.PROFILE -> R.id.tProfile
            Menu.DEV -> R.id.tDevelop
        }
    }
}
