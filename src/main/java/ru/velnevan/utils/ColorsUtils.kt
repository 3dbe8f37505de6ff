/*
 * Turns color text into an ARGB Int by trying parsers in turn: what Color.parseColor accepts,
 * "rgba(r, g, b, a)" with alpha from 0 to 1, "rgb(r, g, b)", then short "#" hex. Each parser
 * catches its own failure and returns null, so the first success wins and the rest are skipped.
 * parseColor throws IllegalArgumentException when all of them fail, and the top-level function
 * exposes it to Java as parseColorOf.
 */
package ru.velnevan.utils

import android.graphics.Color

fun String?.tryParseColor(): Int? {
    return parseHexToInt(this)
        ?: parseRGBAToInt(this)
        ?: parseRGBToInt(this)
        ?: parseShortHex(this)
}

fun String.parseColor(): Int {
    return this.tryParseColor()
        ?: throw IllegalArgumentException("Unknown color format: $this")
}

@JvmName("parseColorOf")
fun parseColor(color: String): Int = color.parseColor()

private fun parseHexToInt(color: String?): Int? =
    try{
        Color.parseColor(color)
    } catch (ignored: Exception) {
        null
    }

private fun parseRGBAToInt(color: String?): Int? =
    try{
        // "rgba(255, 0, 0, 0.5)" gives floats 255, 0, 0, 0.5 and the string #7fff0000, alpha first
        // as Color.parseColor reads it; an "rgb(" string keeps its prefix here, fails toFloat and
        // yields null.
        val (red, green, blue, alpha) = color!!.removeSurrounding("rgba(", ")")
            .split(",")
            .map { value -> value.toFloat() }
        val hex: String = String.format(
            "#%02x%02x%02x%02x",
            (alpha * 255).toInt(),
            red.toInt(),
            green.toInt(),
            blue.toInt()
        )

        parseHexToInt(hex)
    } catch (ignored: Exception) {
        null
    }

private fun parseRGBToInt(color: String?): Int? =
    try{
        val (red, green, blue) = color!!.removeSurrounding("rgb(", ")")
            .split(",")
            .map { value -> value.toFloat() }
        // Alpha is fixed at FF, so "rgb(0, 128, 255)" becomes #FF0080ff.
        val hex = "#FF%02x%02x%02x".format(
            red.toInt(),
            green.toInt(),
            blue.toInt()
        )

        parseHexToInt(hex)
    } catch (ignored: Exception) {
        null
    }

private fun parseShortHex(color: String?): Int? =
    try{
        // Each character after "#" is doubled, so "#f0a" becomes "#ff00aa"; text without "#" gives
        // null.
        if (color!!.startsWith("#")) {
            var newColor = "#"
            color.removePrefix("#").forEach {
                character -> newColor += "$character$character"
            }
            Color.parseColor(newColor)
            } else null
    } catch (ignored: Exception) {
        null
    }
