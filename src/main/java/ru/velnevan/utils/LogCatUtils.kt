/*
 * Debug and error log helpers that print only when BuildConfig.DEBUG is true, using a shared
 * default tag unless a caller passes one.
 */
package ru.velnevan.utils

fun logD(tag: String = DEFAULT_DEBUG_TAG, message: String?) {
     if (BuildConfig.DEBUG) android.util.Log.d(tag,message)
}

fun logD(message: String?) {
    logD(DEFAULT_DEBUG_TAG, message)
}


fun logE(tag: String = DEFAULT_DEBUG_TAG, message: String?) {
    if (BuildConfig.DEBUG) android.util.Log.e(tag, message)
}


fun logE(message: String?) {
    logE(DEFAULT_DEBUG_TAG, message)
}


fun logE(tag: String = DEFAULT_DEBUG_TAG, message: String?, throwable: Throwable?) {
     if (BuildConfig.DEBUG) android.util.Log.e(tag, message, throwable)
}


private const val DEFAULT_DEBUG_TAG = "DRDebug"
