// Stands in for the terms library's TermsChecker (not served): whether the player accepted the
// terms, kept in the library's preferences.
package br.ufc.great.termsandconditionslib;

import android.content.Context;

public final class TermsChecker {
	/** False until acceptTerms, and before the library's init gave it a context. */
	public static boolean areTermsAccepted() {
		Context c = TermsAndConditions.context;
		return c != null && TermsAndConditions.getPreferences(c).getBoolean("terms_accepted", false);
	}

	public static void acceptTerms(Context context) {
		TermsAndConditions.getPreferences(context).edit().putBoolean("terms_accepted", true).apply();
	}
}
