/*
 * Entry screen offering Google sign-in or guest play; both choices open the home screen in a new
 * task that replaces this one. Choosing guest also resets the reminders so that only the LOGIN
 * reminder is pending, and either choice marks the login screen as seen so later launches skip it.
 */
package com.lge.pegsolitaire.activities;

import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.SignInButton;
import com.lge.pegsolitaire.extensions.SignInButtonKt;
import com.lge.pegsolitaire.prefs.PrefsManager;
import com.lge.pegsolitaire.review.NotificationScheduler;
import com.lge.pegsolitaire.v2.R;

public class LoginActivity extends AppCompatActivity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		SignInButton signInButton = findViewById(R.id.sign_in_button_intro);
		signInButton.setOnClickListener(this);
		SignInButtonKt.setButtonText(signInButton, getString(R.string.login_sign_in_google));

		findViewById(R.id.play_as_guest_tv).setOnClickListener(this);
	}

	/**
	 * Only the two views given this listener reach here, so each path sets an intent before
	 * startActivity.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
			case R.id.sign_in_button_intro:
				intent = new Intent(this, HomeActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				// The "extraLogin" extra marks that the player chose to sign in rather than play
				// as a guest.
				intent.putExtra("extraLogin", true);
				break;
			case R.id.play_as_guest_tv:
				intent = new Intent(this, HomeActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				// A guest gets both reminder types cancelled and only the LOGIN reminder
				// scheduled.
				NotificationScheduler scheduler =
						new NotificationScheduler(this);
				Notification n =
						scheduler.buildNotification(getString(R.string.inactive_notification_content_logged));
				scheduler.cancel(
						n,
						NotificationScheduler.NotificationType.INACTIVE);


				scheduler.cancel(
						n,
						NotificationScheduler.NotificationType.LOGIN);
				scheduler.schedule(NotificationScheduler.NotificationType.LOGIN);

				break;
		}
		// Stored before navigating, so the splash screen goes straight to the home screen from now
		// on.
		PrefsManager.getInstance().putBoolean("loginFirstTimeRun", false);
		startActivity(intent);

	}
}
