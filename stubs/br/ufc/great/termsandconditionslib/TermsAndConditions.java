// Stands in for the terms library's TermsAndConditions (not served): its settings, the context
// kept at init and the one preferences file the library and its checker share.
package br.ufc.great.termsandconditionslib;

import android.content.Context;
import android.content.SharedPreferences;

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
}
