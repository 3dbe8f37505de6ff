/*
 * Pairs each constant with a fixed string in its value property. Blank lines and the two section
 * comments group the entries. The English groups use snake-style strings. Later groups carry
 * Cyrillic labels, set out as a SCREEN_ entry with a capitalised value followed by the KEY_
 * entries beneath it. Nothing here sends or records anything: callers choose a constant and read
 * its value.
 */
package ru.velnevan.analytics

/**
 * The value string is independent of the constant name, so renaming a constant leaves its value
 * unchanged. Values compare character for character under ordinary String equality. Some pairs
 * differ only in letter case, such as CHAT and KEY_CHAT, or KEY_SIGN_UP and
 * KEY_BUTTON_SELECT_TIME, so a case-insensitive lookup would match both.
 */
enum class MetricType(val value: String) {
    //ANALYTICS
    AUTH_TRY_SUCCESS("Auth_try_success"),
    AUTH_TRY_FAIL("Auth_try_fail"),
    BOUGHT_PRODUCT("Bought_product"),
    CHAT("Chat"),
    CLINIC("Clinic"),
    CALL_SUPPORT("Call_support"),
    CALENDAR("Calendar"),
    CALENDAR_CONSULTATION("Calendar_consultation"),
    CONSULTATION_OVERVIEW("Consultation_overview"),
    CONSULTATION_RECOMMENDED("Consultation_recommended"),
    CARDS("Cards"),
    DUTY_DOCTOR("Duty_doctor"),
    DOCTOR_CONFIRM("Doctor_confirm"),
    EMERGENCY("Emergency"),
    /**
     * The value is shortened to "End_consult" rather than following the constant name, matching
     * START_CONSULTATION's "Start_consult".
     */
    END_CONSULTATION("End_consult"),
    FILES("Files"),
    FILE_UPLOAD("File_upload"),
    GO_PRODUCT("Go_product"),
    GO_CATEGORY("Go_category"),
    GO_TELECHECKUPS("Go_telecheckups"),
    MEDICAL_CARD("Medical_card"),
    MY_CONSULTATION("My_consultation"),
    NOTIFICATIONS("Notifications"),
    ONLINE("Online"),
    PILLS("Pills"),
    PROMO_CODE("Promo_code"),
    PROMO_CODE_TRY("Promocode_try"),
    PROMO_TOGGLE("Promo_toggle"),
    PROMO_CODE_ACTIVATION("Promocode_activation"),
    PROMO_CODE_SALE_ACTIVATION("Promocode_sale_activation"),
    PROMO_CODE_SALE_TRY("Promocode_sale_try"),
    PROFILE_CARD_INPUT("Profile_card_input"),
    STORIES("Stories"),
    SYMPTOM_CHECKER("Symptom_checker"),
    START_CONSULTATION("Start_consult"),
    SELECT_TIME("Select_time"),
    SELECT_DOCTOR("Select_doctor"),
    SEARCH_DOCTOR("Search_doctor"),
    SELECT_PAYMENT_TYPE("Select_payment_type"),
    STORY_BUTTON("Story_button"),
    SELECT_REGISTER("Select_register"),
    SALE_CARD_INPUT("Sale_card_input"),
    TIMEZONE_SWITCH("Timezone_switch"),
    TO_CHILD("To_child"),
    SIGN_UP_CARD("Sign_up_card"),


    //EVENTS
    INCOMING_CALL("Incoming_call"),
    CALL_SCREEN("Call_screen"),
    CALL_ANSWER_PATIENT("Call_answer_patient"),
    CALL_REJECT_PATIENT("Call_reject_patient"),
    CALL_RESET_PATIENT("Call_reset_patient"),
    CALL_REJECT_DOCTOR("Call_reject_doctor"),
    CALL_RESET_DOCTOR("Call_reset_doctor"),
    VIDEO_CALL_PRESSED_PATIENT("Video_call_pressed_patient"),
    /**
     * These three values are all lower case, unlike the capitalised strings around them.
     */
    KEY_CAMERA("camera"),
    KEY_MICROPHONE("microphone"),
    KEY_CHAT("chat"),
    LOST_CONNECTION("Lost_connection"),

    /**
     * The rtc_ group uses lower-case values with the same prefix, so constant name and value agree
     * apart from letter case.
     */
    RTC_GET_SETTINGS("rtc_get_settings"),
    RTC_REGISTRATION_ROOM("rtc_registration_room"),
    RTC_SET_LOCAL_DESCRIPTION_SUCCESS("rtc_set_local_descrption_success"),
    RTC_OFFER_SENDING("rtc_offer_sending"),
    RTC_REMOTE_VIDEO_RECEIVED("rtc_remote_video_received"),
    RTC_PEER_CONNECTION_OPEN("rtc_peer_connection_open"),
    GRADE_CONNECT("Grade_connect"),
    GRADE_DOCTOR("Grade_doctor"),
    GRADE_COMMENT("Grade_comment"),
    GRADE_APP("Grade_app"),
    CRASH_APP("Crash_app"),


    /**
     * From here the values switch to Cyrillic text. BANNER_EVENT's value is capitalised like the
     * SCREEN_ entries below, and the BANNER_ entries after it each describe one banner layout.
     */
    BANNER_EVENT("БАННЕР ДОПРОДАЖ"),
    BANNER_BUTTON_ICON("Баннер с кнопкой, может отображать иконку слева от заголовка"),
    BANNER_BUTTON("Баннер с кнопкой, может отображать картинку между заголовком и кнопкой"),
    BANNER_CHAT_MESSAGE("Баннер с кнопкой справа вверху на сером фоне без картинки (отображается только внутри)"),
    BANNER_DOCTOR("Баннер с кнопкой справа внизу на сером фоне без картинки"),
    BANNER_INFO_ICON("Баннер без чекбокса и кнопки, может отображать иконку слева от заголовка"),
    BANNER_INFO("Баннер без чекбокса и кнопки, может отображать картинку под текстом"),
    BANNER_NEXT_ICON("Баннер перехода на следующий экран, может отображать иконку слева от заголовка"),
    BANNER_CLOSE("Закрытие баннера"),

    /**
     * These five generic keys sit under no screen heading, apart from the screen-by-screen groups
     * that follow.
     */
    KEY_ENTER("Вход на экран"),
    KEY_EXIT("Выход с экран"),
    KEY_BUTTON_NEXT("Кнопка далее"),
    KEY_CLICK("Нажали"),
    KEY_CLOSE("Закрыли"),

    SCREEN_ENTER_PHONE("ЭКРАН ВХОДА"),
    KEY_ENTERING_PHONE_NUMBER("Ввод номера телефона"),
    KEY_ERROR_ENTER_PHONE("Ошибка ввода номера телефона"),
    KEY_COUNTRY_SELECTION("Выбор страны"),
    KEY_LANGUAGE_SELECTION("Выбор языка"),
    KEY_SUPPORT_CALL("Кнопка позвонить в поддержку"),
    KEY_CONSENT_MAILING("Согласие на новости и рекламу"),

    SCREEN_ENTER_CODE("ЭКРАН ВВОДА КОДА"),
    KEY_SUCCESSFUL_PHONE("Успешный ввод кода номера телефона"),
    KEY_ERROR_FLASHCALL("Ошибка ввода кода флешзвонка"),
    KEY_GET_CODE_BY_SMS("Получить код по смс"),
    KEY_SUCCESSFUL_CODE_BY_SMS("Успешный ввод кода смс"),
    KEY_ERROR_SMS("Ошибка ввода кода смс"),
    KEY_SEND_SMS_AGAIN("Отправить смс повторно"),

    SCREEN_REGISTRATION("ЭКРАН РЕГИСТРАЦИИ"),
    KEY_SUPPORT_CALL_REGISTRATION("Позвонить в поддержку"),
    KEY_BIRTHDAY_SELECTION("Выбор даты рождения"),
    KEY_GENDER_SELECTION("Выбор пола"),
    KEY_TERMS_OF_USE("Пользовательское соглашение"),
    KEY_REGISTER("Зарегитстрироваться"),

    SCREEN_SPECIALIZATION("ЭКРАН СПЕЦИАЛЬНОСТЕЙ"),
    KEY_SELECT_SPECIALIZATION("Выбор специальности"),

    SCREEN_DOCTORS("ЭКРАН ВРАЧИ"),
    KEY_SELECT_TIME("Выбрать время"),

    SCREEN_SELECT_TIME("ЭКРАН КАЛЕНДАРЯ"),
    KEY_BUTTON_SELECT_TIME("Кнопка записаться"),

    SCREEN_PAYMENT("ЭКРАН ОПЛАТЫ"),
    KEY_ADD_BANK_CARD("Добавить карту"),
    KEY_PROMO_CODE("Кнопка ввести промокод"),
    KEY_SUCCESS_PROMO_CODE("Успешный ввод промокода"),

    SCREEN_CONFIRM_PAYMENT("ЭКРАН ПОДТВЕРЖДЕНИЯ ОПЛАТЫ"),
    KEY_BUTTON_YES("Кнопка да"),
    KEY_BUTTON_NO("Кнопка нет"),

    SCREEN_DUTY("ЭКРАН ЗАПИСИ В ДЕЖУРКУ"),
    KEY_SIGN_UP("Кнопка Записаться"),

    SCREEN_SELECT_COMMUNICATION("ЭКРАН ПОДТВЕРЖДЕНИЯ СПОСОБА СВЯЗИ"),
    KEY_CONFIRM("Кнопка Подтвердить"),

    /**
     * The bubble group and the banner group below it run in parallel: each of the five KEY_BUBBLE_
     * entries has a KEY_BANNER_ counterpart with the same name ending.
     */
    SCREEN_SIGN_UP_BUBBLE("БАБЛЫ"),
    KEY_BUBBLE_SIGN_UP("Бабл вы записаны на приём"),
    KEY_BUBBLE_ONLINE("Бабл вернуться в онлайн-приём"),
    KEY_BUBBLE_PREPARES_CONCLUSION("Бабл врач готовит заключение"),
    KEY_BUBBLE_CONCLUSION_READY("Бабл заключение готово"),
    KEY_BUBBLE_CANCEL("Бабл запись отменена"),

    SCREEN_SIGN_UP_BANNER("БАННЕРЫ"),
    KEY_BANNER_SIGN_UP("Баннер вы записаны на приём"),
    KEY_BANNER_ONLINE("Баннер вернуться в онлайн-приём"),
    KEY_BANNER_PREPARES_CONCLUSION("Баннер врач готовит заключение"),
    KEY_BANNER_CONCLUSION_READY("Баннер заключение готово"),
    KEY_BANNER_CANCEL("Баннер запись отменена"),

    SCREEN_CHAT("ЭКРАН ЧАТА"),
    KEY_CHAT_DUTY_BUTTON_INFO("Кнопка информации"),
    KEY_CHAT_DUTY_BUTTON_CANCEL("Отмена консультации"),

    SCREEN_CONCLUSION("ЭКРАН ЗАКЛЮЧЕНИЯ"),
    KEY_DOWNLOAD_CONCLUSION("Кнопка скачать заключение"),
    KEY_SIGN_UP_AGAIN("Кнопка Записаться повторно"),
    KEY_CHAT_HISTORY("Кнопка История чата"),

    /**
     * Unlike the other SCREEN_ entries, this value is not in capitals.
     */
    SCREEN_CALENDAR("Экран  добавления в календарь"),
    /**
     * The escaped quotes put literal quote characters into the value, so it differs from
     * KEY_BUTTON_YES's value beyond the wording.
     */
    KEY_YES("Кнопка \"Да\""),
    KEY_NO("Кнопка \"Нет\""),

    QUIZ("Квиз"),
    KEY_START("Старт"),
    /**
     * The semicolon ends the entry list; any property or function added to the enum must come
     * after it.
     */
    KEY_NOT_NOW("Не сейчас");

}
