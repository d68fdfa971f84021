package com.lge.pegsolitaire;

import com.lge.pegsolitaire.v2.R;

/**
 * Attributes of UserProfile, read by index; obtainStyledAttributes needs the ids in ascending
 * order, which attrs.xml gives by declaring them in this order.
 */
public final class Styleables {
    public static final int[] userProfile = {
            R.attr.profileCornerRadius,
            R.attr.profileBackgroundColor,
            R.attr.profileContentLayout,
            R.attr.profilePressedColor,
            R.attr.profilePhoto,
            R.attr.profileStrokeColor,
            R.attr.profileDashGap,
            R.attr.profileDashWidth,
            R.attr.profileStrokeWidth,
    };

    private Styleables() {
    }
}
