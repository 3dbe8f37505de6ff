/*
 * initialize() installs the handler and keeps the one it replaces. The crash activity reads the
 * throwable back with getThrowableFromIntent, which uses the same extra key.
 */
package ru.velnevan.app.ui.crash

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Process
import ru.velnevan.utils.serializable

/**
 * Uncaught exception handler of the whole process: opens the crash screen with the throwable and
 * ends the process. Where the crash screen can't be started, the handler found before takes over.
 */
class GlobalExceptionHandler private constructor(
    private val applicationContext: Context,
    private val defaultHandler: Thread.UncaughtExceptionHandler?,
    private val activityToBeLaunched: Class<out Activity>
) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        try {
            // The throwable travels as a Serializable extra. NEW_TASK is needed to start from a
            // non-activity context, and CLEAR_TASK drops the task's existing activities.
            applicationContext.startActivity(
                Intent(applicationContext, activityToBeLaunched)
                    .putExtra(INTENT_DATA_NAME, throwable)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
            // The start request is already with the system, so killing the process here still lets
            // the crash screen open in a new process.
            Process.killProcess(Process.myPid())
        } catch (e: Exception) {
            // This branch is reached when building or starting the intent throws.
            defaultHandler?.uncaughtException(thread, throwable)
        }
    }

    companion object {
        private const val INTENT_DATA_NAME = "CrashData"

        fun initialize(applicationContext: Context, activityToBeLaunched: Class<out Activity>) {
            Thread.setDefaultUncaughtExceptionHandler(
                GlobalExceptionHandler(
                    applicationContext,
                    Thread.getDefaultUncaughtExceptionHandler(),
                    activityToBeLaunched
                )
            )
        }

        /**
         * The throwable the crash screen was started with, or null when it was opened otherwise.
         */
        fun getThrowableFromIntent(intent: Intent): Throwable? = intent.serializable(INTENT_DATA_NAME)
    }
}
