/*
 * Holds nullable data of type T and a success flag that defaults to false.
 */
package ru.velnevan.data.api.network.responses

abstract class BaseResponse<T> (
    val data: T? = null,
    val success: Boolean = false,
)
