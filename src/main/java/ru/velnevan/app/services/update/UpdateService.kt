package ru.velnevan.app.services.update

import ru.velnevan.data.api.network.models.Profile

/**
 * Checks on the server whether this app build must or may be updated.
 */
interface UpdateService {

    /**
     * Метод для проверки получения обновлений
     */
    fun checkUpdate(profile: Profile)
}
