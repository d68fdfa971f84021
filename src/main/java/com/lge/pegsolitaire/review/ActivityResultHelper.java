package com.lge.pegsolitaire.review;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.lge.pegsolitaire.v2.R;

/**
 * Tells the player that a screen started for a result, such as Google sign-in, did not succeed.
 */
public class ActivityResultHelper {
    /**
     * Shows the given message with an OK button. The request and result codes only say which
     * screen failed and how; nothing is shown for a missing activity.
     */
    public static void showActivityResultError(Activity activity, int requestCode, int resultCode, int messageId) {
        if (activity == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(messageId)
                .setPositiveButton(R.string.btn_ok, null)
                .create()
                .show();
    }
}
