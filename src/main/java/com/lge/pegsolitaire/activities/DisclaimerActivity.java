package com.lge.pegsolitaire.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.ufc.great.termsandconditionslib.TermsAndConditions;
import br.ufc.great.termsandconditionslib.TermsChecker;

import com.lge.pegsolitaire.prefs.PrefsManager;
import com.lge.pegsolitaire.v2.R;

/**
 * Shows the terms of use and privacy policy that TermsAndConditionsChecker stored, and lets the
 * player accept them.
 */
public class DisclaimerActivity extends AppCompatActivity
		implements SharedPreferences.OnSharedPreferenceChangeListener {

	private SharedPreferences termsPrefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disclaimer);

		termsPrefs = TermsAndConditions.getPreferences(this);
		// The texts follow a fetch that lands while the screen is open.
		termsPrefs.registerOnSharedPreferenceChangeListener(this);
		showTexts();

		// Opened again to read (drawer or update notification): accepting only closes the screen.
		final boolean alreadyAccepted = TermsChecker.areTermsAccepted();
		findViewById(R.id.accept_button).setOnClickListener(v -> {
			TermsChecker.acceptTerms(this);
			if (!alreadyAccepted) {
				// Goes on as SplashActivity does once the terms are accepted.
				Class<?> next = PrefsManager.getInstance().getBoolean("loginFirstTimeRun", true)
						? LoginActivity.class : HomeActivity.class;
				startActivity(new Intent(this, next));
			}
			finish();
		});
	}

	private void showTexts() {
		((TextView) findViewById(R.id.terms_text)).setText(termsPrefs.getString("terms_text", ""));
		((TextView) findViewById(R.id.privacy_text)).setText(termsPrefs.getString("privacy_text", ""));
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		showTexts();
	}

	@Override
	protected void onDestroy() {
		termsPrefs.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}
}
