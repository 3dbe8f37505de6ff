/*
 * Holds DEBUG as a const false, so branches guarded by it can be dropped at compile time.
 */
package ru.velnevan.utils

/**
 * Build flags of the utils module, read by the log helpers. This project has one build, the app
 * as shipped, so DEBUG is false: chat messages, locations and screen names logged through logD and
 * logE stay out of logcat.
 */
object BuildConfig {
    const val DEBUG = false
}
