/*
 * Request body whose fields are all nullable and default to null, so callers can pass any subset
 * of them.
 */
package ru.velnevan.data.api.network.requests

class PostUpdateCheckRequestBody(
    val userId: Long? = null,
    val appVersion: String? = null,
    val appTypeOs: String? = null,
    val appVersionOs: String? = null,
    val appType: String? = null,
    val appDevice: String? = null,
)
