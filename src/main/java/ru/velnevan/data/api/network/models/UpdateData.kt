/*
 * Holds a user id and app, OS and device details; every field is nullable and defaults to null.
 */
package ru.velnevan.data.api.network.models

class UpdateData(
        val userId: Long? = null,
        val appVersion: String? = null,
        val appTypeOs: String? = null,
        val appVersionOs: String? = null,
        val appType: String? = null,
        val appDevice: String? = null
)
