/* Stand-in for Google sign-in's Auth entry point (not served here): holds the GoogleSignInApi
   that reads the result of the sign-in screen. */
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

public final class Auth {
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();
}
