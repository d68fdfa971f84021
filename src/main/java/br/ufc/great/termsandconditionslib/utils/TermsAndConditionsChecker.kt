package br.ufc.great.termsandconditionslib.utils

import android.content.SharedPreferences
import br.ufc.great.termsandconditionslib.TermsAndConditions
import br.ufc.great.termsandconditionslib.extensions.getStringValue
import br.ufc.great.termsandconditionslib.network.ApiClient
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Implements a Terms And Privacy Checker that contains methods that can be used to get
 * information about Terms And Privacy
 *
 * In order to use a shared common preference source, be sure to initialize
 * Terms And Privacy Resource
 */
class TermsAndConditionsChecker(sharedPreferences: SharedPreferences) {
    private val prefs = sharedPreferences
    /**
     * Construction fails unless the library was initialized first and stored both "app" and
     * "package"; both values are sent with every API request.
     */
    private val appName: String = sharedPreferences.getString("app", null)
        ?: throw IllegalArgumentException("Missing 'app' value on SharedPreferences. Terms And Conditions isn't initialized.")
    private val packageName: String = sharedPreferences.getString("package", null)
        ?: throw IllegalArgumentException("Missing 'package' value on SharedPreferences. Terms And Conditions isn't initialized.")
    /**
     * Get Saved Language Info and Compare to current language
     * @return true if saved language is different than current language
     */
    private fun isLanguageChanged(): Boolean {
        return prefs.getStringValue("language") != Locale.getDefault().language
    }

    /**
     * Check if it's time to fetch terms and/or privacy
     */
    private fun isFetchDue() =
        prefs.getLong("fetch_time", 0).run {
            // A fetch_time of 0 means nothing was ever fetched. The interval is in milliseconds:
            // with an interval of 86 400 000, a fetch saved 25 hours ago is due.
            this == 0L || System.currentTimeMillis() - this > TermsAndConditions.getFetchInterval()
        }

    /**
     * Fetch terms and conditions from internet (if needed)
     * Save them in common preferences file
     */
    suspend fun fetchTermsAndPrivacy() {
        // A device language change forces a refetch even when the interval has not elapsed.
        if (isFetchDue() || isLanguageChanged()) {
            getTermsAndPrivacy()
        }
    }

    /**
     * Fetch terms and conditions/privacy from api
     */
    private suspend fun getTermsAndPrivacy() {
        withContext(Dispatchers.IO) {
            // The four requests run one after another. If any one throws, nothing is saved and
            // fetch_time stays unchanged, so the next call retries.
            val termsText = ApiClient.getApis().getTerms(app = appName, packageName = packageName).await()
            val privacyText = ApiClient.getApis().getPrivacy(app = appName, packageName = packageName).await()
            val termsVersion = ApiClient.getApis().getTermsVersion(app = appName, packageName = packageName).await()
            val privacyVersion = ApiClient.getApis().getPrivacyVersion(app = appName, packageName = packageName).await()
            // The language and time are stored in the same edit as the texts, so the checks above
            // describe the content that is actually stored.
            prefs.edit()
                .putString("terms_text", termsText)
                .putString("privacy_text", privacyText)
                .putString("terms_version", termsVersion)
                .putString("privacy_version", privacyVersion)
                .putString("language", Locale.getDefault().language)
                .putLong("fetch_time", System.currentTimeMillis())
                .apply()
        }
    }

    /**
     * Synchronous check of update
     * @return true if updated, otherwise false
     */
    fun isTermsAndPrivacyUpdated(): Boolean =
        prefs.getStringValue("privacy_version").let { privacyVersion ->
            prefs.getStringValue("terms_version").let  { termsVersion ->
                try {
                    // Blocks the calling thread until the whole network fetch finishes. The
                    // requests themselves run on the IO dispatcher.
                    runBlocking { fetchTermsAndPrivacy() }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // A failed fetch is reported as "not updated".
                    return false
                }
                // The values saved by apply() are already visible here. If either earlier version
                // is empty, no change is reported, and neither is one when the update check is
                // disabled.
                prefs.getStringValue("privacy_version").let { newPrivacyVersion ->
                    prefs.getStringValue("terms_version").let { newTermsVersion ->
                        TermsAndConditions.isUpdateCheckEnabled() &&
                                privacyVersion.isNotEmpty() && termsVersion.isNotEmpty() &&
                                (newPrivacyVersion != privacyVersion
                                    || newTermsVersion != termsVersion)
                    }
                }
            }
        }
}
