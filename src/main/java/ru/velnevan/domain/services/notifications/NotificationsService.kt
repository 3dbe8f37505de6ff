/*
 * Exposes a lifecycle observer that lets notification checking follow a lifecycle owner.
 */
package ru.velnevan.domain.services.notifications

import androidx.lifecycle.LifecycleEventObserver

interface NotificationsService {
    val lifecycleNotificationsServiceObserver: LifecycleEventObserver
}
