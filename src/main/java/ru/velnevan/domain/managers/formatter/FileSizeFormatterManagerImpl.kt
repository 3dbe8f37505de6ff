/*
 * Converts a byte count into a short string with a 1024-based unit and at most two fraction
 * digits, using the largest unit the size reaches.
 */
package ru.velnevan.domain.managers.formatter

import java.text.DecimalFormat

class FileSizeFormatterManagerImpl : FileSizeFormatterManager {

    private val kbSize = 1024
    private val mbSize = this.kbSize * 1024
    /**
     * 1073741824 still fits in an Int; comparisons with the Long size widen it.
     */
    private val gbSize = this.mbSize * 1024

    override fun format(sizeInBytes: Long): String {
        val valueFormatted: Float
        val metric: String
        when {
            // The checks run from the largest unit down, so the first match wins. For example,
            // 1536 bytes fails the Gb and Mb checks and becomes 1.5 Кб.
            sizeInBytes >= this.gbSize -> {
                valueFormatted = sizeInBytes / this.gbSize.toFloat()
                metric = "Гб"
            }
            sizeInBytes >= this.mbSize -> {
                valueFormatted = sizeInBytes / this.mbSize.toFloat()
                metric = "Мб"
            }
            sizeInBytes >= this.kbSize -> {
                valueFormatted = sizeInBytes / this.kbSize.toFloat()
                metric = "Кб"
            }
            else -> {
                // Sizes below 1024, including zero and negative values, stay in bytes.
                valueFormatted = sizeInBytes / 1f
                metric = "б"
            }
        }
        return "${format(valueFormatted, 2)} $metric"
    }

    /**
     * Форматирование числа с плавающей точкой
     *
     * @param value     значение
     * @param fracDigits количество цифр после запятой
     * @return отформатированное значение
     */
    private fun format(value: Float, fracDigits: Int): String {
        // DecimalFormat uses the default locale, so the decimal and grouping separators vary.
        // Trailing zeros are dropped, so 1.50 prints as 1.5.
        val formatter = DecimalFormat()
        formatter.maximumFractionDigits = fracDigits
        return formatter.format(value)
    }
}
