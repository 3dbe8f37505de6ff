/*
 * Version-guarded readers for Bundle and Intent extras and for activity queries. On API 33 and up
 * each calls the overload that takes the target Class from the reified type. Below that each calls
 * the deprecated untyped form, suppressing the warning, and casts where needed. Reified T needs
 * the functions to be inline, and a null bundle gives null through the safe call.
 */
package ru.velnevan.utils

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable
import java.util.ArrayList

inline fun <reified T : Parcelable> parcelable(bundle: Bundle?, key: String?): T? =
    if (Build.VERSION.SDK_INT >= 33) {
        bundle?.getParcelable(key, T::class.java)
    } else {
        @Suppress("DEPRECATION")
        bundle?.getParcelable(key)
    }

inline fun <reified T : Serializable> serializable(bundle: Bundle?, key: String?): T? =
    if (Build.VERSION.SDK_INT >= 33) {
        bundle?.getSerializable(key, T::class.java)
    } else {
        // Below 33 this cast checks the type against reified T, so a stored value of another class
        // throws ClassCastException instead of giving null.
        @Suppress("DEPRECATION")
        bundle?.getSerializable(key) as T?
    }

inline fun <reified T : Parcelable> parcelableArrayList(bundle: Bundle?, key: String?): ArrayList<T>? =
    if (Build.VERSION.SDK_INT >= 33) {
        bundle?.getParcelableArrayList(key, T::class.java)
    } else {
        @Suppress("DEPRECATION")
        bundle?.getParcelableArrayList(key)
    }

inline fun <reified T : Serializable> Intent.serializable(key: String): T? =
    if (Build.VERSION.SDK_INT >= 33) {
        getSerializableExtra(key, T::class.java)
    } else {
        @Suppress("DEPRECATION")
        getSerializableExtra(key) as? T
    }

inline fun <reified T : Parcelable> Bundle.parcelableBundle(key: String): T? =
    if (Build.VERSION.SDK_INT >= 33) {
        getParcelable(key, T::class.java)
    } else {
        @Suppress("DEPRECATION")
        getParcelable(key) as? T
    }

inline fun <reified T : Parcelable> Intent.parcelableArrayListExtra(key: String): ArrayList<T>? =
    if (Build.VERSION.SDK_INT >= 33) {
        getParcelableArrayListExtra(key, T::class.java)
    } else {
        @Suppress("DEPRECATION")
        getParcelableArrayListExtra(key)
    }

/**
 * The query result is cast to T, a List of ResolveInfo, giving null if the cast fails; on 33 and
 * up matches are limited to MATCH_DEFAULT_ONLY, while the older call passes flag value 0.
 */
inline fun <reified T : List<ResolveInfo>> Activity.resolveInfo(intent: Intent): T? {
    return if (Build.VERSION.SDK_INT >= 33)
        packageManager.queryIntentActivities(
            intent,
            PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY.toLong())
        ) as? T
    else {
        @Suppress("DEPRECATION")
        packageManager.queryIntentActivities(intent, 0) as? T
    }
}
