/*
 * Tracks whether the observed stories screen exists. The observer sets a flag on create and clears
 * it on destroy, and isStoriesActivityActive reads that flag.
 */
package ru.velnevan.domain.observer

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class StoryScreenActiveObserverImpl: StoryScreenActiveObserver {
    private var active: Boolean = false

    override val lifecycleStoriesActiveObserver = LifecycleEventObserver { _: LifecycleOwner, event: Lifecycle.Event ->
        when (event) {
            Lifecycle.Event.ON_CREATE -> active = true

            Lifecycle.Event.ON_DESTROY -> active = false

            else -> Unit
        }
    }

    override fun isStoriesActivityActive(): Boolean = active
}
