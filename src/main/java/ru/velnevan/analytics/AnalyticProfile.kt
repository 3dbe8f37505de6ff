package ru.velnevan.analytics

import org.joda.time.LocalDate

/**
 * Класс для учёта пользовательской статистики
 *
 * @param id Uuid пользователя
 * @param name Имя пользователя
 * @param secondName Фамилия пользователя
 * @param middleName Отчество пользователя
 * @param fullName Полное имя пользователя (В случае указания, отображается в AppMetrica)
 * @param email Почта пользователя
 * @param phone Телефон пользователя
 * @param birthday Дата рождения пользователя
 * @param age Возраст пользователя
 * @param gender Пол пользователя (1 - Мужской, 2 - Женский, Другой для остальных значений)
 *
 */
class AnalyticProfile(
    val id: String? = null,
    val name: String? = null,
    val secondName: String? = null,
    val middleName: String? = null,
    val fullName: String? = null,
    val email: String? = null,
    val phone: String? = null,
    val birthday: LocalDate? = null,
    val age: Int? = null,
    val gender: Long? = null
)
