/*
 * Parcelable story passed in the stories intent. Its list of frames can be replaced after it is
 * built.
 */
package ru.velnevan.app.ui.main.stories

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class Story(
    val id: Int,
    val imageUrl: String?,
    val title: String,
    val read: Boolean,
    var frames: List<StoryFrame>,
): Parcelable
