package ru.velnevan.base.coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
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
    flow: Flow<T>,
    onSuccess: ((T) -> Unit)?,
    onError: ((Throwable) -> Unit)? = null
) {
    launch {
        io {
            // catch only sees errors from upstream of it, so a throw inside onSuccess is not
            // passed to onError; it escapes into the launched coroutine. Both handlers run on the
            // main thread, as they touch views and LiveData.
            flow.catch { ui { onError?.invoke(it) } }
                .collect { value ->
                    ui { onSuccess?.invoke(value) }
                }
        }
    }
}

/**
 * The same with at most a value handler, which may come as a trailing lambda:
 * flowHandler(flow) { value -> ... }.
 */
@JvmName("flowHandlerOnNext")
fun <T> CoroutineScope.flowHandler(flow: Flow<T>, onNext: (T) -> Unit = {}) = flowHandler(flow, onSuccess = onNext)

@JvmName("flowHandlerOnNextOnError")
fun <T> CoroutineScope.flowHandler(flow: Flow<T>, onNext: (T) -> Unit, onError: (Throwable) -> Unit) =
    flowHandler(flow, onSuccess = onNext, onError = onError)

/**
 * Called with the scope first: flowHandler(this, flow, onSuccess, onError).
 */
@JvmName("flowHandlerIn")
fun <T> flowHandler(
    scope: CoroutineScope,
    flow: Flow<T>,
    onSuccess: ((T) -> Unit)?,
    onError: ((Throwable) -> Unit)? = null
) = scope.flowHandler(flow, onSuccess, onError)

@JvmName("flowHandlerInOnNext")
fun <T> flowHandler(scope: CoroutineScope, flow: Flow<T>, onNext: (T) -> Unit = {}) =
    scope.flowHandler(flow, onSuccess = onNext)

@JvmName("flowHandlerInOnNextOnError")
fun <T> flowHandler(scope: CoroutineScope, flow: Flow<T>, onNext: (T) -> Unit, onError: (Throwable) -> Unit) =
    scope.flowHandler(flow, onSuccess = onNext, onError = onError)

/**
 * Called on the flow itself from a coroutine: returns once the flow has completed and its values
 * or its error have been handled.
 */
suspend fun <T> Flow<T>.flowHandler(
    onSuccess: ((T) -> Unit)? = null,
    onError: ((Throwable) -> Unit)? = null
) = coroutineScope { flowHandler(this@flowHandler, onSuccess, onError) }

fun <T> CoroutineScope.flowAwaitHandler(
    block: Flow<T>,
    onSuccess: ((value: T) -> Unit)? = null,
    onFailure: ((throwable: Throwable) -> Unit)? = null
) {
    launch {
        io {
            // Same behaviour as flowHandler: collected on IO, results delivered on Main.
            block.catch { ui { onFailure?.invoke(it) } }
                .collect { value ->
                    ui { onSuccess?.invoke(value) }
                }
        }
    }
}
