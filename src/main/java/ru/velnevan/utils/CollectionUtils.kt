package ru.velnevan.utils

import com.google.gson.Gson

/**
 * Compares two lists item by item by their field values (the server models define no equals), so
 * a reloaded list with the same content counts as equal.
 */
fun <T> isEqual(first: List<T>, second: List<T>): Boolean =
    first.size == second.size && Gson().toJson(first) == Gson().toJson(second)
