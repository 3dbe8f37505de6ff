/*
 * Callbacks for the SMS receiver: consent intent on success, or failure.
 */
package ru.velnevan.domain.receiver.sms

import android.content.Intent

interface SmsBroadcastReceiverListener {
    fun onSuccess(intent: Intent?)
    fun onFailure()
}
