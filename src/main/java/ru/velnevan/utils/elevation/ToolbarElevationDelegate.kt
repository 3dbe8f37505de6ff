package ru.velnevan.utils.elevation

import android.view.View

/**
 * The shown implementations call this from their constructors, so building one is enough to start
 * listening.
 */
interface ToolbarElevationDelegate<T : View> {
    /**
     * Attaches to view and changes toolbar elevation on scroll events.
     */
    fun attachTo(view: T)
}
