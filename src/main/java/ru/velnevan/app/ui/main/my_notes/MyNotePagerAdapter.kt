/*
 * Supplies the notes pager's two pages: position 0 builds the planned-consultations screen and
 * position 1 the completed one. Tab titles come from the translation cache once, at construction,
 * and the page count is the length of the title array, so the titles and the positions in
 * createFragment must stay in step.
 */
package ru.velnevan.app.ui.main.my_notes

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.app.ui.main.my_notes.complete_screen.CompleteConsultationScreen
import ru.velnevan.app.ui.main.my_notes.planned_screen.PlannedConsultationScreen
import ru.velnevan.domain.interactor.translation.TranslationInteractor

class MyNotePagerAdapter(fm: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(fm, lifecycle), KoinComponent {

    companion object {
        const val POSITION_CONSULTATION_PLANNED: Int = 0
        const val POSITION_CONSULTATION_COMPLETED: Int = 1
    }

    private val translationInteractor: TranslationInteractor by inject()

    private val plannedTextTitle = translationInteractor.findTranslationInCache("my.orders.planned")
    private val completedTextTitle =
        translationInteractor.findTranslationInCache("my.orders.completed")

    /**
     * Read by the fragment for the tab labels; its size also sets getItemCount.
     */
    val pagesTitles = arrayOf(plannedTextTitle, completedTextTitle)

    override fun getItemCount(): Int {
        return pagesTitles.size
    }

    override fun createFragment(position: Int): Fragment {
        // Any position other than the two constants throws, so getItemCount must never report more
        // than two pages.
        return when (position) {
            POSITION_CONSULTATION_PLANNED -> {
                PlannedConsultationScreen.newInstance()
            }
            POSITION_CONSULTATION_COMPLETED -> {
                CompleteConsultationScreen.newInstance()
            }
            else -> throw IllegalAccessException("Unknown position: $position")
        }
    }

}
