/*
 * Contract for turning UpdateData into an UpdateCheck result from the server.
 */
package ru.velnevan.data.api.network.api.update

import ru.velnevan.data.api.network.models.UpdateCheck
import ru.velnevan.data.api.network.models.UpdateData

interface UpdateDataSource {

    fun getCheckUpdate(data : UpdateData) : UpdateCheck

}
