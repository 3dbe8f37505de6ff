/*
 * Lazily resolves a dependency, yielding null and printing the stack trace instead of throwing
 * when resolution fails.
 */
package ru.velnevan.utils.koin

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

inline fun <reified T : Any> KoinComponent.injectNullable(): Lazy<T?> = lazy {
    try {
        // Scoped components use their own scope, others the root scope.
        val targetScope = if (this is KoinScopeComponent) {
            this.scope
        } else {
            getKoin().scopeRegistry.rootScope
        }
        targetScope.get<T>()
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}
