/* Stand-in for Google sign-in's GoogleSignIn (not served here), the sign-in service on the
   device. There is no account until the sign-in screen gives one (see GoogleSignInApi); the
   account is kept in this stand-in's own SharedPreferences file "gms_sign_in", so it lasts
   across restarts, until GoogleSignInClient.signOut clears it. */
package com.google.android.gms.auth.api.signin;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.android.gms.common.api.Scope;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    /** The kept account, or null when nobody is signed in. */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences store = store(context);
        String email = store.getString("email", null);
        String photo = store.getString("photoUrl", null);
        return email == null ? null : new GoogleSignInAccount(email, store.getString("displayName", ""),
                photo == null ? null : Uri.parse(photo));
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context);
    }

    /** True for the kept account, which was granted every scope it asked for. */
    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        GoogleSignInAccount kept = getLastSignedInAccount(null);
        return account != null && kept != null && kept.getId().equals(account.getId());
    }

    /** Keeps the account, or forgets the kept one when it is null. */
    static void keep(Context context, GoogleSignInAccount account) {
        SharedPreferences.Editor editor = store(context).edit().clear();
        if (account != null) {
            editor.putString("email", account.getEmail()).putString("displayName", account.getDisplayName());
            if (account.getPhotoUrl() != null) {
                editor.putString("photoUrl", account.getPhotoUrl().toString());
            }
        }
        editor.apply();
    }

    /** Calls that get no Context use the running application's. */
    private static SharedPreferences store(Context context) {
        Context app = context != null ? context : ActivityThread.currentApplication();
        return app.getSharedPreferences("gms_sign_in", Context.MODE_PRIVATE);
    }
}
