/*
 * Declares a speakerphone switch that is driven by a lifecycle observer.
 */
package ru.velnevan.domain.services.speaker

import androidx.lifecycle.LifecycleEventObserver

interface SpeakerService {
    val lifecycleSpeakerServiceObserver: LifecycleEventObserver
    fun enable(enable: Boolean)
    fun isEnabled(): Boolean
}
