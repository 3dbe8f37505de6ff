package ru.velnevan.utils.timer

interface Timer {

    /**
     * Values are in milliseconds, matching the delays passed to the timer.
     */
    companion object {
        const val FIVE_SECOND = 5000L
        const val FIFTEEN_SECONDS = 15000L
        const val ONE_SECOND = 1000L
        const val THREE_SECOND = 3000L
        const val ONE_MINUTE = 60000L
    }

    /**
     * @param duration total time of the timer
     * @param interval time between [onTick] calls
     * @param onTick called every [interval]
     * @param onTimerFinish called when the timer reaches end
     */
    fun init(
        duration: Long,
        interval: Long,
        onTimerFinish: () -> Unit,
        onTick: (Long) -> Unit,
    )

    /**
     * Call init first; the settings it stores are read here.
     */
    fun start()

    fun abort()
}
