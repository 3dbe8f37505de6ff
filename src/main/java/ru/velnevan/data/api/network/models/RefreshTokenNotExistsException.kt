/*
 * A Throwable subclass with a fixed message and no cause or fields.
 */
package ru.velnevan.data.api.network.models

class RefreshTokenNotExistsException : Throwable(message = "Request token not exists")
