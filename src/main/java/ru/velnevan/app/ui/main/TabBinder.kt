/*
 * Maps bottom-bar item ids to Menu values and back, and creates the fragment for a page position.
 */
package ru.velnevan.app.ui.main

import androidx.fragment.app.Fragment
import ru.velnevan.domain.managers.main_navigate.Menu

interface TabBinder {
    @Throws(IllegalAccessException::class)
    fun getPositionByItemId(itemId: Int): Menu
    fun getPositionByItem(menu: Menu): Int
    fun getFragmentByPosition(position: Int): Fragment
}
