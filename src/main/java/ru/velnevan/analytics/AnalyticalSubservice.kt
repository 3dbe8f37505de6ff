package ru.velnevan.analytics

/**
 * Абстрактный класс для создания сервисов аналитики
 *
 * @see AnalyticalService
 * @see AppMetricaYandex
 */
abstract class AnalyticalSubservice {
    /**
     *
     * Функция передачи событий в сервис напрямую
     *
     * @param eventName Строка, содержащая имя обрабатываемого события
     * @param eventKey Строка с именем параметра для передачи
     * @param eventContent Строка со значением параметра
     *
     * @see AnalyticalService
     * @see AppMetricaYandex
     *
     */
    fun trackEvent(eventName:String, eventKey:String? = null, eventContent:String? = null, lostType: LostType? = null) {
        // The gate runs on each call, so a subclass can switch sending on or off at runtime. Both
        // events and profiles pass through the same acceptEvent check.
        if (acceptEvent())
            postEvent(eventName,eventKey,eventContent,lostType)
    }
    /**
     * Функция для передачи информации о пользователе в сервис аналитики
     *
     * @param profile Информация о пользователе
     *
     * @see AnalyticalService
     * @see AnalyticProfile
     * @see AppMetricaYandex
     *
     */
    fun trackProfile(profile: AnalyticProfile){
        // Profiles use the same acceptEvent gate as events, so one flag stops both kinds of data.
        if (acceptEvent())
            postProfile(profile)
    }
    /**
     * Функция для проверки нужно ли передавать данные в сервис аналитики
     *
     * @see AnalyticalService
     * @see AppMetricaYandex
     * @return Boolean
     *
     */
    protected abstract fun acceptEvent(): Boolean
    /**
     * Функция для переопределения при создании собственного сервиса для передачи данных
     *
     * @param eventName Строка, содержащая имя обрабатываемого события
     * @param eventKey Строка с именем параметра для передачи
     * @param eventContent Строка со значением параметра
     *
     * @see AnalyticalService
     * @see AppMetricaYandex
     *
     */
    protected abstract fun postEvent(eventName: String, eventKey: String?, eventContent: String?, lostType: LostType?)
    /**
     * Функция для переопределения при создании собственного сервиса для передачи профиля
     *
     * @param profile Информация о пользователе
     *
     * @see AnalyticalService
     * @see AppMetricaYandex
     * @see AnalyticProfile
     *
     */
    protected abstract fun postProfile(profile: AnalyticProfile)
}
