/*
 * Progress of a step or a telecheckup: complete, current or next.
 */
package ru.velnevan.data.api.network.models

enum class TelecheckupStatus {

    COMPLETE,
    CURRENT,
    NEXT

}
