package ru.velnevan.base.coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch

suspend fun io(block: suspend CoroutineScope.() -> Unit) = withContext(Dispatchers.IO) {
    block()
}

suspend fun ui(block: suspend CoroutineScope.() -> Unit) = withContext(Dispatchers.Main) {
    block()
}

fun <T> CoroutineScope.flowHandler(
    block: Flow<T>,
    onSuccess: ((T) -> Unit)? = null,
    onFailure: ((Throwable) -> Unit)? = null
) {
    launch {
        io {
            // catch only sees errors from upstream of it, so a throw inside onSuccess is not
            // passed to onFailure; it escapes into the launched coroutine.
            block.catch { onFailure?.invoke(it) }
                .collect { value ->
                    ui { onSuccess?.invoke(value) }
                }
        }
    }
}

fun <T> CoroutineScope.flowAwaitHandler(
    block: Flow<T>,
    onSuccess: ((value: T) -> Unit)? = null,
    onFailure: ((throwable: Throwable) -> Unit)? = null
) {
    launch {
        io {
            // Same behaviour as flowHandler: collected on IO, results delivered on Main.
            block.catch { onFailure?.invoke(it) }
                .collect { value ->
                    ui { onSuccess?.invoke(value) }
                }
        }
    }
}
