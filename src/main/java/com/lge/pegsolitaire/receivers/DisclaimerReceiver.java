/*
 * Opens the disclaimer screen when a broadcast arrives with the terms-update notification click
 * action; any other action is ignored.
 */
package com.lge.pegsolitaire.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lge.pegsolitaire.activities.DisclaimerActivity;

import kotlin.jvm.internal.Intrinsics;

public final class DisclaimerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intrinsics.areEqual(intent.getAction(), "br.ufc.great.termsandconditionslib.action.TERMS_UPDATE_NOTIFICATION_CLICK")) {
            // A receiver's context is not an Activity, so starting an activity from it needs the
            // new-task flag.
            context.startActivity(new Intent(context, DisclaimerActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
