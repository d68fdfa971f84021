/*
 * Builds a profile card by inflating a container that holds a circular photo, a button serving as
 * the card's background and a progress bar, and optionally inflates a layout named in an attribute
 * into the content area. Attributes are read once, in the constructor. Each measure pass registers
 * a global layout listener that, once the button has a real height, gives it a pill-shaped
 * background with normal and pressed colours and pads the content view. setNameAndScore replaces
 * the contents of the empty-user layout with name and score text and hides the progress bar.
 */
package com.lge.pegsolitaire.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.lge.widget.CircleImageView;

import com.lge.pegsolitaire.Styleables;
import com.lge.pegsolitaire.v2.R;

public class UserProfile extends FrameLayout {
    private ProgressBar progressBar;
    private Drawable photoDrawable;
    private int backgroundColor;
    private int pressedColor;
    private int contentLayoutId;
    private View contentView;
    private CircleImageView userPhoto;
    private Button infoBackground;
    private float cornerRadius;
    private int strokeColor;
    private int strokeWidth;
    private float dashGap;
    private float dashWidth;

    private boolean backgroundChanged = true;

    public UserProfile(Context context, AttributeSet attrs) {
        super(context, attrs);
        // obtainStyledAttributes returns values in the order of the Styleables.userProfile array,
        // so each index read here must match that order.
        TypedArray attributes = context.obtainStyledAttributes(attrs, Styleables.userProfile, 0, 0);
        try {
            photoDrawable = attributes.getDrawable(4);
            backgroundColor = attributes.getColor(1, 0);
            pressedColor = attributes.getColor(3, 0);
            contentLayoutId = attributes.getResourceId(2, 0);
            strokeColor = attributes.getColor(5, getContext().getResources().getColor(android.R.color.transparent));
            strokeWidth = attributes.getInt(8, 0);
            dashWidth = attributes.getDimension(7, 0);
            dashGap = attributes.getDimension(6, 0);
            // initViews runs after the reads above because it uses the photo, the content layout
            // id and, through setUserPhoto, the stroke fields.
            initViews();
        } finally {
            // Recycling in finally returns the TypedArray even if inflation throws.
            attributes.recycle();
        }
    }

    private void applyBackgroundDrawable() {
        final ViewTreeObserver vto = getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                if (backgroundChanged) {
                    GradientDrawable bgNormal = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                            new int[]{backgroundColor, backgroundColor});
                    GradientDrawable bgSelected = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                            new int[]{pressedColor, pressedColor});
                    // The height is only known after layout, which is why this runs in a global
                    // layout listener. Half the height rounds the ends fully: a 96 px button gets
                    // a 48 px radius.
                    cornerRadius = infoBackground.getHeight() / 2f;
                    bgNormal.setCornerRadius(cornerRadius);
                    bgSelected.setCornerRadius(cornerRadius);

                    StateListDrawable gradientButtonBackground = new StateListDrawable();
                    // A StateListDrawable uses its first matching entry, and the empty state set
                    // matches everything, so that entry must come last as the fallback.
                    gradientButtonBackground.addState(new int[]{android.R.attr.state_pressed}, bgSelected);
                    gradientButtonBackground.addState(new int[]{}, bgNormal);
                    // The listener removes itself after its first run; the older removal call is
                    // the only one available before Jelly Bean.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        vto.removeGlobalOnLayoutListener(this);
                    } else {
                        vto.removeOnGlobalLayoutListener(this);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        infoBackground.setBackground(gradientButtonBackground);
                    } else {
                        infoBackground.setBackgroundDrawable(gradientButtonBackground);
                    }
                    if (contentLayoutId != 0 && contentView != null) {
                        // Left padding equal to the radius keeps the content clear of the rounded
                        // left end.
                        contentView.setPadding((int) cornerRadius, 0, 0, 0);
                    }
                    invalidate();
                }
            }
        });
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.user_profile_container, this);
        userPhoto = findViewById(R.id.user_photo);
        infoBackground = findViewById(R.id.user_info_bg);
        progressBar = findViewById(R.id.progress);

        setUserPhoto(photoDrawable);
        //add a external content view.
        if (contentLayoutId != 0 && contentView == null) {
            contentView = inflater.inflate(contentLayoutId, this, false);
            FrameLayout fl = findViewById(R.id.user_content_container);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            fl.addView(contentView, params);
        }
    }

    public ProgressBar getProgressDownload() {
        return this.progressBar;
    }

    public void setNameAndScore(String userName, String score) {
        ProgressBar progressBar = findViewById(R.id.progress);
        LayoutInflater i = LayoutInflater.from(getContext());
        // These views are inflated with no parent, so layout attributes on the root of these
        // layouts are not applied.
        TextView usernameText = (TextView) i.inflate(R.layout.user_name_text_view, null);
        TextView scoreText = (TextView) i.inflate(R.layout.score_text_view, null);

        usernameText.setText(userName);
        scoreText.setText(score);

        LinearLayout ll = findViewById(R.id.ll_empty_user_content);
        // Clearing first makes repeated calls replace the name and score rather than stack them.
        ll.removeAllViews();
        ll.addView(usernameText);
        ll.addView(scoreText);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A new listener is added on every measure pass, and each one applies the current colours
        // at the next layout.
        applyBackgroundDrawable();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        // Does not call super. The colour takes effect at the next global layout, requested here.
        backgroundChanged = true;
        this.backgroundColor = backgroundColor;
        requestLayout();
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        super.setOnClickListener(listener);
        // The inner button handles its own clicks, so it gets the same listener. A listener that the
        // layout declares is set by the parent constructor, before the button exists.
        if (infoBackground != null) {
            infoBackground.setOnClickListener(listener);
        }
    }

    public void setUserPhoto(Drawable userPhoto) {
        // The stroke settings come from the attributes and are applied before the image. This must
        // not run before initViews has found the photo view.
        this.userPhoto.setStrokeColor(this.strokeColor);
        this.userPhoto.setStrokeWidth(this.strokeWidth);
        this.userPhoto.setStrokeDashGap(this.dashGap);
        this.userPhoto.setStrokeDashWidth(this.dashWidth);
        this.userPhoto.setImage(userPhoto);
    }
}
