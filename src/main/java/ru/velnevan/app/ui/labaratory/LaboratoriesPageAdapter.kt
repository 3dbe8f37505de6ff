/*
 * Supplies the two pages of a ViewPager2, a list and a map, each built for the same telecheckup
 * id, along with their tab titles. The titles are read from the translation cache once, when the
 * adapter is constructed. The page count follows the title array, so it is 2.
 */
package ru.velnevan.app.ui.labaratory

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import ru.velnevan.app.ui.labaratory.lab_list.LabListScreen
import ru.velnevan.app.ui.labaratory.lab_map.LabMapScreen
import ru.velnevan.domain.interactor.translation.TranslationInteractor

class LaboratoriesPageAdapter(
    fm: FragmentManager,
    lifecycle: Lifecycle,
    private val telecheckupId: Long
) : FragmentStateAdapter(
    fm,
    lifecycle
), KoinComponent {

    /**
     * Koin resolves this lazily on first access, which happens in the title initializers below, so
     * this property must stay declared above them.
     */
    private val translationInteractor by inject<TranslationInteractor>()

    private val listTitle = translationInteractor
        .findTranslationInCache("laboratory.list.button")
    private val mapTitle = translationInteractor
        .findTranslationInCache("laboratory.map.button")

    val pagesTitles: Array<String> = arrayOf(listTitle, mapTitle)

    companion object {
        const val POSITION_LIST = 0
        const val POSITION_MAP = 1
    }

    override fun getItemCount() = pagesTitles.size

    /**
     * Positions match the companion constants, and any other position throws.
     */
    override fun createFragment(position: Int): Fragment = when (position) {
        POSITION_LIST -> LabListScreen.newInstance(telecheckupId)
        POSITION_MAP -> LabMapScreen.newInstance(telecheckupId)
        else -> throw IllegalAccessException("Unknown position: $position")
    }
}
