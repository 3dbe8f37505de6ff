/*
 * Supplies the two laboratory pages, list and map, to a ViewPager2 and exposes their titles for
 * the tab row. The titles are read from the translation cache once, when the adapter is
 * constructed, and the page count is taken from the title array. Page positions in createFragment
 * must therefore match the order of the titles.
 */
package ru.velnevan.app.ui.lab_analyses

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.app.ui.lab_analyses.laboratories_list.LaboratoryListScreen
import ru.velnevan.app.ui.lab_analyses.laboratories_map.LaboratoryMapScreen
import ru.velnevan.domain.interactor.translation.TranslationInteractor

class LaboratoriesPageAdapter(fm: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(fm, lifecycle), KoinComponent {

    // region // ----------------------------- Platform

    private val translationInteractor: TranslationInteractor by inject()

    // endregion // -------------------------- Platform

    // region // ----------------------------- Memory

    private val listTitle =
        translationInteractor.findTranslationInCache("laboratories.list.title")
    /**
     * Cache lookups run during construction, so translations loaded later are not picked up by
     * this adapter.
     */
    private val mapTitle =
        translationInteractor.findTranslationInCache("laboratories.map.title")

    // endregion // -------------------------- Memory

    // region // ----------------------------- UI State

    private val pagesTitles =
        arrayOf(
            listTitle,
            mapTitle,
        )

    /**
     * Returns the backing array itself, not a copy.
     */
    fun getPagesTitles() = pagesTitles

    // endregion // -------------------------- UI State

    // region // ----------------------------- Implementation

    override fun getItemCount(): Int {
        // Two titles give two pages, positions 0 and 1. A new page needs both a title entry and a
        // createFragment branch.
        return pagesTitles.size
    }

    /**
     * A new fragment is created per request; any position other than 0 or 1 throws.
     */
    override fun createFragment(position: Int): Fragment =
        when (position) {
            POSITION_LIST -> LaboratoryListScreen()
            POSITION_MAP -> LaboratoryMapScreen()
            else -> throw (IllegalAccessException("Unknown position: $position"))
        }

    companion object {
        const val POSITION_LIST = 0
        const val POSITION_MAP = 1
    }

    // endregion // -------------------------- Implementation
}
