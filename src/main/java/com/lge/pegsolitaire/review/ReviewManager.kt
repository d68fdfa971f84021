package com.lge.pegsolitaire.review

import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager as ReviewClient
import com.google.android.play.core.review.ReviewManagerFactory as ReviewClientFactory
import com.google.android.play.core.tasks.OnCompleteListener as TaskListener
import com.google.android.play.core.tasks.Task
import com.lge.pegsolitaire.ReviewDelays
import com.lge.pegsolitaire.prefs.PrefsManager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Only one review flow may be requested per calendar day. The day is kept as a formatted string
 * and compared against the stored one.
 */
object ReviewManager {

    private const val TAG = "ReviewManager"
    private const val REVIEW_DATE_KEY = "review_date"

    private val prefsDAO = PrefsManager.getInstance()
    private lateinit var reviewManager: ReviewClient

    private var requestCount: Int = 0
    private var reviewInfo: ReviewInfo? = null

    private var todayDate = ""
    /**
     * This is read from prefs once, when the object is first used. It is empty until a flow has
     * completed.
     */
    private var reviewDate: String = prefsDAO.getString(REVIEW_DATE_KEY)

    /**
     * Determines whether an in-app review may be requested.
     * @return true if [RemoteConfigManager.isInAppReviewEnabled] is enabled and [todayDate] doesn't match [reviewDate]
     */
    private val canRequestReview: Boolean
        get() = reviewDate != todayDate && RemoteConfigManager.isInAppReviewEnabled()

    /**
     * Kicks off the ReviewInfo request process
     */
    private fun requestReviewInfo() {
        Log.d(TAG, "requestReviewInfo")
        reviewManager.requestReviewFlow().run {
            addOnCompleteListener(ReviewInfoListener)
        }
    }

    /**
     * This saves the [date] as the point in time to compare for future in-app review request eligibility
     */
    private fun persistReviewDate(date: String) {
        prefsDAO.putString(REVIEW_DATE_KEY, date)
        // Updating the in-memory copy makes canRequestReview false for the rest of the day without
        // rereading prefs.
        reviewDate = date
    }

    /**
     * Launches the in-app review flow if [canRequestReview] is true and a [ReviewInfo] is available
     */
    @JvmStatic
    fun showInAppReview(activity: Activity) {
        Log.d(TAG, "showInAppReview - canRequestReview=$canRequestReview")
        // reviewInfo stays null until a request succeeds, so calls made before then do nothing.
        if (canRequestReview && reviewInfo != null) {
            reviewManager.launchReviewFlow(activity, reviewInfo!!).run {
                addOnCompleteListener(ReviewFlowListener)
            }
        }
    }

    fun init(context: Context) {
        Log.d(TAG, "init")
        Calendar.getInstance().run {
            val simpleDateFormat =
                SimpleDateFormat("yyyy MMM dd", Locale.getDefault())
            todayDate = simpleDateFormat.format(time)
        }

        Log.d(TAG, "todayDate='$todayDate' | reviewDate='$reviewDate'")

        // Repeated init calls only refresh todayDate. The ReviewInfo request starts once per
        // process.
        if (!::reviewManager.isInitialized) {
            reviewManager = ReviewClientFactory.create(context)
            requestReviewInfo()
        }
    }

    /**
     * ReviewInfo Object Request Completion Listener
     */
    private object ReviewInfoListener : TaskListener<ReviewInfo> {
        override fun onComplete(task: Task<ReviewInfo>) {
            val isSuccessful = task.isSuccessful
            // This counts every completed request, successful or not. It also indexes the next
            // delay.
            requestCount += 1

            Log.d(TAG, "numberOfRequests=$requestCount | isSuccessful=$isSuccessful")

            if (isSuccessful) {
                reviewInfo = task.result
            } else if (ReviewDelays.REMOTE_CONFIG_ARRAY_DELAYS.size > requestCount) {
                // Retry after the configured number of minutes for this attempt
                MainScope().launch {
                    // The wait is entry [requestCount] in minutes, converted to ms. With three
                    // entries, failures wait entry 1, then entry 2, and then stop.
                    delay(ReviewDelays.REMOTE_CONFIG_ARRAY_DELAYS[requestCount] * 60000L)
                    requestReviewInfo()
                }
            }
        }
    }

    /**
     * In-App Review Flow Completion Listener
     */
    private object ReviewFlowListener : TaskListener<Void> {
        override fun onComplete(it: Task<Void>) {
            Log.d(TAG, "showInAppReview - reviewFlowCompleted")
            // This runs whether or not the flow succeeded, so today is recorded either way.
            persistReviewDate(todayDate)
        }
    }
}
