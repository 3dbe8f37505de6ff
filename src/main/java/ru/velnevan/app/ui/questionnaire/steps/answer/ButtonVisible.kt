package ru.velnevan.app.ui.questionnaire.steps.answer

/**
 * Which of the action buttons under a question are shown.
 */
enum class ButtonVisible() {
    NEXT, //только Далее
    SKIP, //Только Пропустить
    NEXT_AND_SKIP, //Далее и Пропустить
    REFRESH, //Начать заново
    ALL, // Все видно
    INVISIBLE // невидно
}
