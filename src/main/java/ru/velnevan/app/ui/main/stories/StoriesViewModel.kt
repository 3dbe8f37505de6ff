/*
 * Forwards a read mark for a story id to StoriesInteractor and collects the result through
 * flowHandler in viewModelScope, so clearing the view model cancels it.
 */
package ru.velnevan.app.ui.main.stories

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.launch

import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.domain.interactor.stories.StoriesInteractor

class StoriesViewModel(private val storiesInteractor: StoriesInteractor) : ViewModel() {

    fun setReadStory(id: Int) {
        viewModelScope.launch {
            flowHandler(storiesInteractor.setReadStory(id))
        }
    }
}
