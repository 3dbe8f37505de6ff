package ru.velnevan.base.coroutine

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Base class for coroutine triggered operations running on the IO dispatcher.
 * All of them are cancelled by [dispose].
 */
abstract class CoroutineInteractor : CoroutineScope, Disposable {

    /**
     * A SupervisorJob lets one failing child fail alone, so the other operations keep running.
     */
    private val job: CompletableJob = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.IO

    /**
     * Cancelling the job is final, so launches made after dispose never run.
     */
    override fun dispose() = job.cancel()
}
