/*
 * Declares a single dispose call through which an implementer releases the work it holds.
 */
package ru.velnevan.base.coroutine

interface Disposable {
    fun dispose()
}
