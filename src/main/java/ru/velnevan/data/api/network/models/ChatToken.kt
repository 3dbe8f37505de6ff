/*
 * Pairs a chat token string with an optional question id.
 */
package ru.velnevan.data.api.network.models

class ChatToken(val token: String, val questionId: Long?)
