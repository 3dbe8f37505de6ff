/*
 * Handles SMS Retriever broadcasts by reading the Status from the intent extras. On success it
 * passes the consent Intent to the listener, and on timeout it reports failure. Extras are read
 * with the typed getParcelable on Android 13 and newer, and with the deprecated form on older
 * versions.
 */
package ru.velnevan.domain.receiver.sms

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

class SmsBroadcastReceiver : BroadcastReceiver() {

    /**
     * Must be assigned before a broadcast arrives; reading it unassigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var smsBroadcastReceiverListener: SmsBroadcastReceiverListener

    override fun onReceive(context: Context?, intent: Intent?) {
        // Broadcasts with any other action, or a null intent, are ignored.
        if (intent?.action == SmsRetriever.SMS_RETRIEVED_ACTION) {
            val extras: Bundle? = intent.extras
            val smsRetrieverStatus: Status? = extras?.let {
                // The typed getParcelable exists from API 33. Older versions use the untyped call
                // with a safe cast, which gives null for any other type.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    it.getParcelable(
                        SmsRetriever.EXTRA_STATUS,
                        Status::class.java
                    )
                } else {
                    @Suppress("DEPRECATION")
                    it.getParcelable<Parcelable>(SmsRetriever.EXTRA_STATUS) as? Status
                }
            }

            // A null status, or any code other than SUCCESS or TIMEOUT, falls through with no
            // callback.
            when (smsRetrieverStatus?.statusCode) {
                CommonStatusCodes.SUCCESS -> {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                        val data: Intent? =
                            extras?.getParcelable(
                                SmsRetriever.EXTRA_CONSENT_INTENT,
                                Intent::class.java
                            )

                        // If the consent intent is missing on success, neither callback is
                        // invoked.
                        if (null != data) {
                            smsBroadcastReceiverListener.onSuccess(data)
                        }
                    } else {
                        @Suppress("DEPRECATION")
                        val data: Intent? =
                            extras?.getParcelable<Parcelable>(SmsRetriever.EXTRA_CONSENT_INTENT) as? Intent

                        if (null != data) {
                            smsBroadcastReceiverListener.onSuccess(data)
                        }
                    }
                }
                CommonStatusCodes.TIMEOUT -> smsBroadcastReceiverListener.onFailure()
            }
        }
    }

}
