/*
 * Keeps an in-app review flag that is cached in preferences and refreshed from Firebase Remote
 * Config. fetchRemoteConfig starts fetchAndActivate and attaches a listener. On success, the
 * listener stores the fetched flag. On failure, it schedules another fetch after a delay taken
 * from ReviewDelays.FETCH_RETRY_DELAYS, indexed by the shared request count.
 */
package com.lge.pegsolitaire.review

import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.lge.pegsolitaire.ReviewDelays
import com.lge.pegsolitaire.prefs.PrefsManager
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object RemoteConfigManager {
    private val preferences = PrefsManager.getInstance()
    /**
     * Defaults to true until a successful fetch stores a value. The value is saved in preferences,
     * so it lasts across restarts.
     */
    private var inAppReviewEnabled = preferences.getBoolean("enable_in_app_review", true)
    /**
     * Counts every completed fetch, failed or successful, and is never reset.
     */
    private var requestCount: Int = 0

    private fun setInAppReviewEnabled(isEnabled: Boolean) {
        preferences.putBoolean("enable_in_app_review", isEnabled)
        inAppReviewEnabled = isEnabled
    }

    fun fetchRemoteConfig() {
        Log.d("RemoteConfigManager", "fetch - isInAppReviewEnabled=$inAppReviewEnabled")
        Firebase.remoteConfig.apply {
            fetchAndActivate().addOnCompleteListener(
                RemoteConfigFetchListener(this)
            )
        }
    }

    fun isInAppReviewEnabled() = inAppReviewEnabled

    /**
     * Remote Config Fetch Section
     */
    private class RemoteConfigFetchListener(
        private val remoteConfig: FirebaseRemoteConfig
    ): OnCompleteListener<Boolean> {

        override fun onComplete(task: Task<Boolean>) {
            val isSuccessful = task.isSuccessful
            requestCount++
            Log.d("RemoteConfigManager", "numberOfRequests=$requestCount | isSuccessful=$isSuccessful")

            if (isSuccessful) {
                setInAppReviewEnabled(remoteConfig.getBoolean("enable_in_app_review"))
                Log.d("RemoteConfigManager", "fetched - isInAppReviewEnabled=${isInAppReviewEnabled()}")
            } else {
                // The count is raised before this check, so the first failure uses index 1.
                // Retries stop once the count reaches the array's size.
                if (ReviewDelays.FETCH_RETRY_DELAYS.size > requestCount) {
                    GlobalScope.launch {
                        // retry after the configured number of minutes
                        delay(ReviewDelays.FETCH_RETRY_DELAYS[requestCount] * 60L * 1000L)
                        fetchRemoteConfig()
                    }
                }
            }
        }
    }
}
