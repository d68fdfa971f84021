package com.lge.pegsolitaire.extensions;

import android.view.View;
import android.widget.TextView;

import androidx.core.view.ViewGroupKt;

import com.google.android.gms.common.SignInButton;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;

public final class SignInButtonKt {
    /**
     * Relabels only the first TextView among the button's children and then stops. If no
     * TextView is found, the button is left unchanged.
     */
    public static final void setButtonText(SignInButton signInButton, String buttonText) {
        Intrinsics.checkNotNullParameter(signInButton, "$this$setText");
        Intrinsics.checkNotNullParameter(buttonText, "buttonText");
        Iterator<View> iterator = ViewGroupKt.getChildren(signInButton).iterator();
        while (iterator.hasNext()) {
            View view = iterator.next();
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setText(buttonText);
                return;
            }
        }
    }
}
