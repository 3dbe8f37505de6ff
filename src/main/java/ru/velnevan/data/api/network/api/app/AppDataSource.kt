/*
 * Contract for authorizing the application and returning the resulting AuthData.
 */
package ru.velnevan.data.api.network.api.app

import ru.velnevan.data.api.network.models.AuthData

interface AppDataSource {

    fun authorizeApplication(): AuthData

}
