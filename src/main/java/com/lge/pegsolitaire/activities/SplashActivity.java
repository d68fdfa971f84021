/*
 * Shows the splash layout for three seconds, then opens exactly one next screen: the disclaimer
 * while the terms are not accepted, the login screen on its first run, otherwise the home screen.
 * The timer is cancelled when the activity is destroyed.
 */
package com.lge.pegsolitaire.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import br.ufc.great.termsandconditionslib.TermsChecker;

import com.lge.pegsolitaire.prefs.PrefsManager;
import com.lge.pegsolitaire.v2.R;

public class SplashActivity extends Activity {

	/**
	 * Guards onFinish so at most one next screen is started from this instance.
	 */
	private boolean navigationPending = true;

	private CountDownTimer countDownTimer;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.splash_layout);
		countDownTimer = createNavigationTimer();
		countDownTimer.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A splash left early, or recreated, opens nothing from this instance.
		countDownTimer.cancel();
	}

	private CountDownTimer createNavigationTimer() {
		// 3000 ms in total; the 1000 ms ticks do nothing.
		return new CountDownTimer(3000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				PrefsManager prefsManager = PrefsManager.getInstance();
				Intent i;

				// Terms come first, so the login screen is never reached before they are accepted.
				if (!TermsChecker.areTermsAccepted()) {
					i = new Intent(SplashActivity.this, DisclaimerActivity.class);
				} else if (prefsManager.getBoolean("loginFirstTimeRun",
						true)) {
					i = new Intent(SplashActivity.this, LoginActivity.class);
				} else {
					i = new Intent(SplashActivity.this, HomeActivity.class);
				}

				// The flag is cleared and the splash finished right after starting, so it cannot
				// be returned to with the back button.
				if (SplashActivity.this.navigationPending) {
					startActivity(i);
					SplashActivity.this.navigationPending = false;
					SplashActivity.this.finish();
				}
			}
		};
	}
}
