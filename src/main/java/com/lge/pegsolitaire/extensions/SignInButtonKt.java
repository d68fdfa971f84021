package com.lge.pegsolitaire.extensions;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.common.SignInButton;

import e.g.l.v;

import j.d0.d.g_2;

import java.util.Iterator;

public final class SignInButtonKt {
    /**
     * Relabels only the first TextView that v.a yields for the button and then stops. If no
     * TextView is found, the button is left unchanged.
     */
    public static final void setButtonText(SignInButton signInButton, String buttonText) {
        g_2.e(signInButton, "$this$setText");
        g_2.e(buttonText, "buttonText");
        Iterator iterator = v.a(signInButton).iterator();
        while (true) {
            if (!iterator.hasNext()) {
                return;
            }
            View view = (View) iterator.next();
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setText(buttonText);
                return;
            }
        }
    }
}
