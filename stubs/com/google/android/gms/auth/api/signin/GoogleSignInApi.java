/* Stand-in for Google sign-in's GoogleSignInApi (not served here). The sign-in screen's result
   intent carries the chosen account as the string extras "email" and "displayName", and its photo,
   if it has one, as the string extra "photoUrl" (a URI the device can read); without both names (a
   cancelled sign-in) the result is unsuccessful. A successful account is kept (see GoogleSignIn)
   until sign-out. */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class GoogleSignInApi {
    /** Null for a null intent. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return null;
        }
        String email = data.getStringExtra("email");
        String name = data.getStringExtra("displayName");
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(name)) {
            return new GoogleSignInResult(null);
        }
        String photo = data.getStringExtra("photoUrl");
        GoogleSignInAccount account = new GoogleSignInAccount(email, name, photo == null ? null : Uri.parse(photo));
        GoogleSignIn.keep(null, account);
        return new GoogleSignInResult(account);
    }
}
