/*
 * Builds a status message whose nested data holds a fixed type tag and a status string.
 */
package ru.velnevan.data.api.network.models

data class WritingStatusMessage(
    val data: Data,
) {

    companion object {
        /**
         * Maps true to "started" and false to "stopped"; type keeps its default "typing2".
         */
        fun build(started: Boolean): WritingStatusMessage {
            return WritingStatusMessage(
                data = Data(
                    status = if (started)
                        "started"
                    else
                        "stopped",
                )
            )
        }
    }

    data class Data(
        val type: String = "typing2",
        val status: String,
    )
}
