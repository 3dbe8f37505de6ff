package ru.velnevan.analytics

import android.app.Application
import android.content.Context
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig
import com.yandex.metrica.profile.Attribute
import com.yandex.metrica.profile.GenderAttribute
import com.yandex.metrica.profile.UserProfile
import ru.velnevan.data.api.network.models.Medcard

/**
 * Класс для передачи событий в сервис аналитики Яндекс AppMetrica
 */
class AppMetricaYandex(context: Context):AnalyticalSubservice() {
    /**
     * Read once at construction; the key must exist in resources, or the constructor throws before
     * activation.
     */
    private val apiKey: String = context.resources.getString(R.string.releaseApp)
    /**
     * Блок активации AppMetrica и включение в ней автоматического слежения за активностями приложения
     *
     */
    init {
        val config = YandexMetricaConfig.newConfigBuilder(apiKey).withLogs().build()
        YandexMetrica.activate(context, config)
        // The cast requires an Application context; passing an Activity or other Context throws
        // ClassCastException here.
        YandexMetrica.enableActivityAutoTracking(context as Application)
    }
    /**
     * Функция передачи событий в Яндекс AppMetrica
     *
     * @param eventName Строка, содержащая имя обрабатываемого события
     * @param eventKey Строка с именем параметра для передачи
     * @param eventContent Строка со значением параметра
     *
     * @see postProfile
     * @see acceptEvent
     * @see AnalyticProfile
     * @see AnalyticalService
     * @see AnalyticalSubservice
     *
     */
    override fun postEvent(eventName: String, eventKey: String?, eventContent: String?, lostType: LostType?) {
        // When only one of key or content is null, the map still holds one entry with a null key
        // or null value and is sent as is.
        val params = mapOf(eventKey to eventContent)
        try {
            // Both null means a plain event with no parameters. lostType is accepted but never
            // sent.
            if (eventKey==null&&eventContent==null) {
                YandexMetrica.reportEvent(eventName)
            } else {
                YandexMetrica.reportEvent(eventName,params)
            }
        } catch (ex: Throwable) {
            // Reporting failures are only printed, so a bad event never reaches the caller.
            ex.printStackTrace()
        }
    }
    /**
     * Функция передачи информации о пользователе в Яндекс AppMetrica
     *
     * @param profile Информация о пользователе
     *
     * @see postEvent
     * @see acceptEvent
     * @see AnalyticProfile
     * @see AnalyticalService
     * @see AnalyticalSubservice
     *
     */
    override fun postProfile(profile: AnalyticProfile) {
        // Null or any value other than 1 or 2 maps to OTHER, so a missing gender is still sent as
        // OTHER.
        val gender = when (profile.gender){
            Medcard.GENDER_ID_MALE->GenderAttribute.Gender.MALE
            Medcard.GENDER_ID_FEMALE->GenderAttribute.Gender.FEMALE
            else-> GenderAttribute.Gender.OTHER
        }

        // Missing fields are sent as "" or age 0 rather than left out, so they overwrite earlier
        // values with empty ones.
        val userProfile =
            UserProfile.newBuilder()
                .apply(Attribute.name().withValue(profile.fullName ?: ""))
                .apply(Attribute.gender().withValue(gender))
                .apply(Attribute.birthDate().withAge(profile.age ?: 0))
                .apply(Attribute.customString("Телефон").withValue(profile.phone ?: ""))
                .apply(Attribute.customString("Почта").withValue(profile.email ?: ""))
                .build()

        // The profile ID is set before reporting, so the attributes attach to this id. A null id
        // is passed through unchanged.
        YandexMetrica.setUserProfileID(profile.id)
        YandexMetrica.reportUserProfile( userProfile)
    }
    /**
     * Функция для проверки нужно ли передавать данные
     *
     * @see AnalyticalService
     * @see AppMetricaYandex
     * @return Boolean
     *
     */
    override fun acceptEvent(): Boolean {
        return true
    }
}
