/*
 * Opens a SharedPreferences file whose keys and values are encrypted under an AES-256-GCM master
 * key.
 */
package ru.velnevan.utils

import android.content.Context
import android.content.SharedPreferences

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

object CryptoUtils {

    fun getSharedPrefs(name: String, context: Context): SharedPreferences {
        val keyGenParameterSpec = MasterKey.Builder(context)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()

        // Key names use deterministic AES-256-SIV so each name encrypts the same way and lookups
        // still match; values use AES-256-GCM.
        val preferences: SharedPreferences = EncryptedSharedPreferences.create(
            context, name, keyGenParameterSpec, EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )

        return preferences
    }

}
