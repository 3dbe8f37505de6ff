/*
 * Supplies the clinic list and map pages to a ViewPager2 and holds their tab titles, which are
 * read from the translation cache once, when the adapter is built. The page count comes from the
 * titles array, so only positions 0 and 1 are ever requested.
 */
package ru.velnevan.app.ui.clinic

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import ru.velnevan.app.ui.clinic.list.ClinicsListScreen
import ru.velnevan.app.ui.clinic.map.ClinicsMapScreen
import ru.velnevan.domain.interactor.translation.TranslationInteractor

class ClinicsPagerAdapter(fm: FragmentManager, lifecycle: Lifecycle): FragmentStateAdapter(fm, lifecycle), KoinComponent {

    companion object {
        const val POSITION_LIST  = 0
        const val POSITION_MAP = 1
    }

    /**
     * Declared before the titles because property initializers run in order, and both titles read
     * this delegate while the adapter is being constructed.
     */
    private val translationInteractor: TranslationInteractor by inject()
    private val listTitle = translationInteractor.findTranslationInCache("select.clinic.list.button")
    private val mapTitle = translationInteractor.findTranslationInCache("select.clinic.map.button")

    val pagesTitles = arrayOf(listTitle, mapTitle)

    override fun getItemCount(): Int {
        return pagesTitles.size
    }

    /**
     * Positions follow the order of pagesTitles: 0 is the list and 1 is the map.
     */
    override fun createFragment(position: Int): Fragment {
        return when (position) {
            POSITION_LIST -> ClinicsListScreen()
            POSITION_MAP -> ClinicsMapScreen()
            else -> throw IllegalAccessException("Unknown position: $position")
        }
    }
}
