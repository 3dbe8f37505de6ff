/*
 * Counts down a duration, reporting the remaining time every interval and calling a finish
 * callback at the end, with both callbacks run on the main dispatcher. init stores the settings,
 * start reports the full duration at once and then consumes ticker ticks in a coroutine, and
 * finishing or abort cancels both and resets elapsed time.
 */
package ru.velnevan.utils.timer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.TickerMode
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.channels.ticker
import kotlin.coroutines.CoroutineContext

class CoroutineTimer : Timer, CoroutineScope {

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default

    private var duration = 0L
    private var interval = 0L
    private var timePassed: Long = 0L
    private var tickerChannel: ReceiveChannel<Unit>? = null
    private var tickListenerJob: Job? = null

    private var onTick: ((Long) -> Unit)? = null
    private var onTimerFinish: (() -> Unit)? = null

    override fun init(
        duration: Long,
        interval: Long,
        onTimerFinish: () -> Unit,
        onTick: (Long) -> Unit
    ) {
        this.duration = duration
        this.interval = interval
        this.onTick = onTick
        this.onTimerFinish = onTimerFinish
    }

    override fun start() {
        // start does nothing until init has set a positive duration and interval.
        if (duration > 0 && interval > 0 && (onTick != null || onTimerFinish != null)) {
            onTick?.invoke(duration)
            // The first tick comes after one interval, then every interval; fixed delay means slow
            // consumers push later ticks back instead of bunching them.
            tickerChannel = ticker(interval, interval, coroutineContext, TickerMode.FIXED_DELAY)
            tickListenerJob = launch(Dispatchers.Main) {
                tickerChannel?.consumeEach {
                    timePassed += interval
                    // Example: duration 3000 and interval 1000 give onTick(3000) at start, then
                    // 2000 and 1000, and finish on the third tick; a duration not divisible by
                    // interval finishes on the first tick past it.
                    if (timePassed >= duration) {
                        cancelTimer()
                        onTimerFinish?.invoke()
                    } else {
                        onTick?.invoke(duration - timePassed)
                    }
                }
            }
        }
    }

    override fun abort() {
        cancelTimer()
    }

    private fun cancelTimer() {
        tickListenerJob?.cancel()
        tickerChannel?.cancel()
        timePassed = 0L
    }

}
