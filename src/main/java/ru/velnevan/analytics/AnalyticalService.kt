package ru.velnevan.analytics

/**
 * Объект для передачи событий аналитических сервисов
 *
 * Требует инициализации через функцию `init` и подачи аргумента
 * с AnalyticalSubservice's
 *
 * @see init
 */
object AnalyticalService {
    /**
     * Set only by init; calling trackEvent or trackProfile before init throws
     * UninitializedPropertyAccessException, because lateinit has no default.
     */
    private lateinit var trackers: Array<out AnalyticalSubservice>

    /**
     * Функция передачи событий в сервисы
     *
     * @param eventName Строка, содержащая имя обрабатываемого события
     * @param eventKey Строка с именем параметра для передачи
     * @param eventContent Строка со значением параметра
     *
     * @see AnalyticalSubservice
     *
     */
    fun trackEvent(
        eventName:String,
        eventKey:String? = null,
        eventContent:String? = null,
        lostType: LostType? = null
    ) =
            trackers.forEach { it.trackEvent(eventName,eventKey,eventContent,lostType) }

    /**
     * Функция для передачи информации о пользователе в сервис аналитики
     *
     * @param profile Информация о пользователе
     *
     * @see AnalyticProfile
     * @see AnalyticalSubservice
     *
     */
    fun trackProfile(profile: AnalyticProfile) =
        trackers.forEach { it.trackProfile(profile) }

    /**
     * Функция инициализации сервисов аналитики
     * @param trackers vararg-аргументы типа "AnalyticalSubservice"
     *
     * @see AnalyticalSubservice
     * @see AnalyticalService
     *
     */
    fun init(vararg trackers: AnalyticalSubservice) {
        // Keeps the passed array itself, so a later call replaces every tracker. Calling with no
        // arguments leaves an empty array, and events are then dropped without error.
        this.trackers = trackers
    }
}
