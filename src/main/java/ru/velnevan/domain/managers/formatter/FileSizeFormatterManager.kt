package ru.velnevan.domain.managers.formatter

/**
 * Получение размера документа в читабельном виде
 */
interface FileSizeFormatterManager {
    /**
     * Picks the largest binary unit that the size reaches and shows at most two fraction digits.
     */
    fun format(sizeInBytes: Long) : String
}
