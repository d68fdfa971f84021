/* Stand-in for Google sign-in's GoogleSignInClient (not served here). getSignInIntent asks for
   the sign-in screen (action "com.google.android.gms.auth.GOOGLE_SIGN_IN"), which does not exist
   on this host: the host answers it with a result intent carrying the extras "email" and
   "displayName" (see GoogleSignInApi). */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Succeeds with the kept account; fails with SIGN_IN_REQUIRED when there is none. */
    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount kept = GoogleSignIn.getLastSignedInAccount(context);
        if (kept == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        return Tasks.forResult(kept);
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    /** Forgets the kept account. */
    public Task<Void> signOut() {
        GoogleSignIn.keep(context, null);
        return Tasks.forResult(null);
    }
}
