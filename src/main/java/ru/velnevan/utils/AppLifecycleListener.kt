package ru.velnevan.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Stored data about the application launch status and provides it to other classes
 */
class AppLifecycleListener {

    companion object {
        private const val LOG_TAG = "isBackgrounded"
        /**
         * Shared by every instance through the companion, so any observer that receives ON_START
         * or ON_STOP updates the one flag read by isVisible(); starts false until the first
         * ON_START.
         */
        private var visible = false

        fun isVisible(): Boolean = visible
    }

    val lifecycleAppObserver = LifecycleEventObserver { _: LifecycleOwner, event: Lifecycle.Event ->
        if (event == Lifecycle.Event.ON_START) {
            visible = true
        } else if (event == Lifecycle.Event.ON_STOP) {
            visible = false
        }
    }
}
