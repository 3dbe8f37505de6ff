/*
 * Shorthand for observing LiveData with a plain lambda, bound to a lifecycle owner.
 */
package ru.velnevan.base.mvvm

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

fun <T> LifecycleOwner.observe(liveData: LiveData<T>, func: (T) -> Unit) {
    liveData.observe(this, Observer(func))
}

/**
 * JvmName avoids a JVM signature clash with the extension above, which compiles to the same static
 * parameters.
 */
@JvmName("observeOf")
fun <T> observe(lifecycleOwner: LifecycleOwner, source: LiveData<T>, onChanged: (T) -> Unit) =
    lifecycleOwner.observe(source, onChanged)
