package ru.velnevan.base.screens_manager

import androidx.fragment.app.Fragment

/**
 * Менеджер экранов.
 */
interface ScreensManager {

    /**
     * Adds the screen on top of the stack. If a tag is not given, the screen's class name is used
     * as its tag.
     */
    fun showScreen(screen: Fragment, showScreenSettings: ShowScreenSettings? = ShowScreenSettings(), tag: String? = null)

    fun resetStackAndShowScreen(screen: Fragment)

    fun closeTopScreen()

    fun back()

    fun closeScreenWithTag(tag: String)

    /**
     * Closes screens from the top down until a screen of class clazz is on top. With
     * inclusive it closes that screen too. isCall picks the call container instead of the screen
     * container.
     */
    fun closeUntil(clazz: Class<*>, inclusive: Boolean = false, needTransition: Boolean = true, isCall: Boolean = false)

    /**
     * Pops back to the entry named tag, and that entry too.
     */
    fun popFragment(tag: String)

    /**
     * Поиск фрагмента по тегу.
     */
    fun findFragmentByTag(tag: String): Fragment?

    /**
     * Кол-во экранов в стеке фрагментов.
     */
    fun getBackStackEntryCount(): Int

    /**
     * Вернет true, если отображается конкретный экран.
     */
    fun verifyShowScreen(value: String): Boolean

}
