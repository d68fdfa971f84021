/*
 * Manages the app's single shared interstitial ad and creates adaptive banner ads.
 * initInterstitialAd must run before maybeShowInterstitial, which throws otherwise. Each call to
 * maybeShowInterstitial adds one to a games-played count kept in preferences, and shows the
 * interstitial once that count reaches 3 and the ad is loaded. When the ad closes, its listener
 * resets the count, loads the next ad and sets canShowInterstitial back to true, and
 * waitInterstitialEnd waits for that flag.
 */
package com.lge.pegsolitaire.review

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.LoadAdError
import com.lge.pegsolitaire.extensions.AdSizeKt
import com.lge.pegsolitaire.prefs.PrefsManager
import com.lge.pegsolitaire.v2.R
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object AdManager {
    private lateinit var interstitialAd: InterstitialAd
    private val preferences = PrefsManager.getInstance()
    /**
     * False only from the moment an interstitial is shown until it closes.
     */
    private var canShowInterstitial = true

    @JvmStatic
    fun initInterstitialAd(context: Context) {
        // Repeated calls keep the first ad and its listener.
        if (::interstitialAd.isInitialized) return
        InterstitialAd(context).run {
            adUnitId = context.getString(
                R.string.interstitial_ad_unit_id_peg_solitaire
            )
            adListener = object : AdListener() {
                override fun onAdClosed() {
                    // Resetting to 0 means three more games must pass before the next
                    // interstitial.
                    preferences.putInt("GamesPlayedSharedPreferences", 0)
                    interstitialAd.loadAd(AdRequest.Builder().build())
                    canShowInterstitial = true
                }
            }
            loadAd(AdRequest.Builder().build())

            interstitialAd = this
        }
    }

    @JvmStatic
    fun loadBannerAd(
        activity: Activity,
        adContainer: ViewGroup
    ): AdView {
        with(AdView(activity)) {
            adContainer.addView(this)
            AdSizeKt.applyAdaptiveSize(this, activity)
            // Uses the size set by applyAdaptiveSize, so the container reserves the banner's pixel
            // height before it loads.
            adContainer.layoutParams.height = this.adSize.getHeightInPixels(activity)
            adUnitId = activity.getString(R.string.banner_ad_unit_id_peg_solitaire)
            adListener = object : AdListener() {
                override fun onAdFailedToLoad(error: LoadAdError?) {
                    visibility = View.GONE
                }

                override fun onAdLoaded() {
                    visibility = View.VISIBLE
                }
            }
            loadAd(AdRequest.Builder().build())

            return this
        }
    }

    /**
     * Increase game played count and show ad between games
     */
    @JvmStatic
    fun maybeShowInterstitial(): Boolean {
        if (!AdManager::interstitialAd.isInitialized) {
            throw IllegalArgumentException("Interstitial Ad not initialized")
        }
        preferences.run {
            // Example: a stored count of 2 becomes 3, so a loaded ad is shown now. If the ad isn't
            // loaded, the count keeps rising and the ad shows on the first later call that finds
            // it loaded.
            val gamesPlayed = getInt("GamesPlayedSharedPreferences") + 1
            putInt("GamesPlayedSharedPreferences", gamesPlayed)
            if (
                interstitialAd.isLoaded
                && gamesPlayed >= 3
            ) {
                canShowInterstitial = false
                interstitialAd.show()
                return true
            }
        }
        // Asks for a new ad only when none is loaded or loading, so requests are not duplicated.
        if (interstitialAd.isLoaded || interstitialAd.isLoading) {
            return false
        }
        interstitialAd.loadAd(AdRequest.Builder().build())
        return false
    }

    /**
     * Wait for the end of interstitial ad
     */
    @JvmStatic
    fun waitInterstitialEnd(activity: Activity, runnable: Runnable) {
        MainScope().launch {
            // Checks every 500 ms. If no interstitial is showing, the runnable runs at once.
            while (!canShowInterstitial) {
                delay(500L)
            }
            activity.runOnUiThread(runnable)
        }
    }
}
