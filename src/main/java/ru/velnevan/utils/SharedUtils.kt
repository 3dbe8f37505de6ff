/*
 * Builds an AES256-GCM master key and opens a named EncryptedSharedPreferences file with it. Keys
 * are encrypted with AES256-SIV and values with AES256-GCM. The key from getMasterKey is the one
 * passed to getEncryptedSharedPreferences.
 */
package ru.velnevan.utils

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

object SharedUtils {

	fun getMasterKey(context: Context): MasterKey {
		return MasterKey.Builder(context).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build()
	}

	fun getEncryptedSharedPreferences(
		fileName: String, context: Context,
		masterKey: MasterKey
	): SharedPreferences {
		return EncryptedSharedPreferences.create(
			context, fileName, masterKey,
			EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
			EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
		)
	}
}
