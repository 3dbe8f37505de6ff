/*
 * Sends user profiles and events to the Mixpanel SDK as one AnalyticalSubservice. On construction
 * it gets an instance keyed by a string resource and identifies it with the SDK's own distinct id.
 * postProfile then switches identity to the profile id, sets people properties and flushes.
 * postEvent tracks a named event with at most one key-value property and flushes right away.
 */
package ru.velnevan.analytics

import android.content.Context
import com.mixpanel.android.mpmetrics.MixpanelAPI
import org.json.JSONObject

class MixpanelTracker(context: Context): AnalyticalSubservice() {

    private val apiKey by lazy { context.resources.getString(R.string.releaseMix) }
    private val tracker = MixpanelAPI.getInstance( context, apiKey, true)

    init {
        tracker.identify(tracker.distinctId)
        tracker.people.set(tracker.superProperties)
    }

    override fun postProfile(profile: AnalyticProfile) {
        // Gender codes map 1 to "Male" and 2 to "Female"; any other value, for example 0 or 3,
        // becomes "Other".
        val gender = when (profile.gender){
            1L -> "Male"
            2L -> "Female"
            else -> "Other"
        }
        tracker.identify(profile.id)
        tracker.people.set("UserId", profile.id)
        tracker.people.set("\$email", profile.email)
        tracker.people.set("\$name", profile.fullName)
        tracker.people.set("Phone", profile.phone)
        tracker.people.set("Age", profile.age)
        tracker.people.set("Gender", gender)
        tracker.flush()
    }

    override fun postEvent(eventName: String, eventKey: String?, eventContent: String?, lostType: LostType?) {
        try {
            val obj = JSONObject()
            // A property is added only when both key and content are non-null; otherwise the event
            // is tracked with an empty object.
            if (eventKey != null && eventContent != null) {
                obj.put(eventKey, eventContent)
            }
            tracker.track(eventName, obj)
            tracker.flush()
        } catch (ex: Throwable){
            ex.printStackTrace()
        }
    }

    override fun acceptEvent() = true
}
