// Stands in for the terms library's TermsAndConditions (not served): its settings, the context
// kept at init, the one preferences file the library and its checker share, and the builder that
// inits the library.
package br.ufc.great.termsandconditionslib;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import br.ufc.great.termsandconditionslib.utils.TermsAndConditionsChecker;

public final class TermsAndConditions {
	static Context context;

	/** Time between fetches of the terms, in ms: one day. */
	public static long getFetchInterval() {
		return 86_400_000L;
	}

	public static boolean isUpdateCheckEnabled() {
		return true;
	}

	public static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("terms_and_conditions", Context.MODE_PRIVATE);
	}

	/** The library's init: app name, notification icon, then init. */
	public static final class Builder {
		private final Context context;
		private String app;
		private int icon;

		public Builder(Context context) {
			this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}

		public Builder setAppName(String appName) {
			app = appName;
			return this;
		}

		public Builder setNotificationIcon(int notificationIcon) {
			icon = notificationIcon;
			return this;
		}

		/** Stores "app" and "package" for the checker and runs it off the main thread. */
		public void init() {
			TermsAndConditions.context = context;
			SharedPreferences prefs = TermsAndConditions.getPreferences(context);
			prefs.edit().putString("app", app).putString("package", context.getPackageName()).apply();
			new Thread(() -> {
				if (new TermsAndConditionsChecker(prefs).isTermsAndPrivacyUpdated()) {
					notifyUpdate();
				}
			}, "terms-checker").start();
		}

		private void notifyUpdate() {
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (Build.VERSION.SDK_INT >= 26) {
				manager.createNotificationChannel(new NotificationChannel("terms_updates", "Terms updates",
						NotificationManager.IMPORTANCE_DEFAULT));
			}
			Intent click = new Intent("br.ufc.great.termsandconditionslib.action.TERMS_UPDATE_NOTIFICATION_CLICK")
					.setPackage(context.getPackageName());
			PendingIntent tap = PendingIntent.getBroadcast(context, 0, click,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			manager.notify(7001, new NotificationCompat.Builder(context, "terms_updates")
					.setSmallIcon(icon)
					.setContentTitle(app)
					.setContentText("The terms of use or privacy policy have changed. Tap to read them.")
					.setContentIntent(tap)
					.setAutoCancel(true)
					.build());
		}
	}
}
