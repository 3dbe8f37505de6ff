/*
 * Exposes a lifecycle observer and reports whether the stories screen is active.
 */
package ru.velnevan.domain.observer

import androidx.lifecycle.LifecycleEventObserver

interface StoryScreenActiveObserver {
    val lifecycleStoriesActiveObserver: LifecycleEventObserver
    fun isStoriesActivityActive(): Boolean

}
