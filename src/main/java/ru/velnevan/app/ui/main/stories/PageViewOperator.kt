/*
 * Callbacks a stories page uses to navigate, mark stories read and close.
 */
package ru.velnevan.app.ui.main.stories

interface PageViewOperator {
    fun nextPageView()
    fun backPageView()
    fun onReadStory(id: Int)
    fun onStoryActionClicked(url: String)
    fun closeStories()
    fun checkLastStory()
}
