/*
 * Shows a settings button that expands into sound and notification buttons, sliding them out from
 * the settings button's height and back again. Whether the sound button is VISIBLE is the only
 * open-or-closed state, read by toggleControls and the back key handler. The sound button toggles
 * the host activity's MusicPlayer, and the notification button flips a boolean preference that
 * defaults to on. Each updates its icon to match. The host must be a HomeActivity, which supplies
 * the player.
 */
package com.lge.pegsolitaire.activities.fragments;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.lge.pegsolitaire.activities.HomeActivity;
import com.lge.pegsolitaire.prefs.PrefsManager;
import com.lge.pegsolitaire.review.MusicPlayer;
import com.lge.pegsolitaire.v2.R;

public class SettingsFragment extends Fragment implements
        View.OnClickListener, View.OnKeyListener {
    private ImageView settingsButton, backgroundButton;
    private ImageButton soundButton, notificationButton;
    private PrefsManager appPreferences;
    private MusicPlayer soundSettings;

    /**
     * Must run before initButtonStates, which reads appPreferences, soundSettings and the buttons
     * found here; the settings button's click listener is set there rather than here.
     */
    private void bindViews(View v) {
        soundSettings = ((HomeActivity) getActivity()).getMusicPlayer();
        appPreferences = PrefsManager.getInstance();
        backgroundButton = v.findViewById(R.id.bg_color_home);
        backgroundButton.setOnClickListener(this);

        soundButton = v.findViewById(R.id.sound_button);
        soundButton.setOnClickListener(this);

        notificationButton = v.findViewById(R.id.notification_button);
        notificationButton.setOnClickListener(this);

        settingsButton = v.findViewById(R.id.settings_button);
    }

    /**
     * The buttons are set INVISIBLE before the slide starts, so areControlsVisible reports closed
     * at once, even while the 200 ms animation runs.
     */
    private void hideControls() {
        backgroundButton.setVisibility(View.GONE);

        final Animation animBounceButton = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce);
        settingsButton.startAnimation(animBounceButton);

        // Slides from the button's own place to the settings button's y; the getY values are read
        // at call time, so they assume layout has already happened.
        TranslateAnimation animationHideSoundBtn = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, settingsButton.getY() - soundButton.getY());
        animationHideSoundBtn.setDuration(200);
        animationHideSoundBtn.setFillAfter(true);
        animationHideSoundBtn.setFillEnabled(true);

        soundButton.setVisibility(View.INVISIBLE);
        soundButton.startAnimation(animationHideSoundBtn);

        TranslateAnimation animationHideNotificationBtn = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, settingsButton.getY() - notificationButton.getY());
        animationHideNotificationBtn.setDuration(200);
        animationHideNotificationBtn.setFillAfter(true);
        animationHideNotificationBtn.setFillEnabled(true);

        notificationButton.setVisibility(View.INVISIBLE);
        notificationButton.startAnimation(animationHideNotificationBtn);
    }

    /**
     * Icons follow the stored preference and whether music is playing; both buttons start hidden,
     * so the first tap on the settings button opens them.
     */
    private void initButtonStates(View v) {
        v.findViewById(R.id.settings_button).setOnClickListener(this);

        //notification image state
        boolean isNotificationActive = appPreferences.getBoolean("NotificationsModeOnSharedPreferences", true);

        if (isNotificationActive) {
            notificationButton.setImageResource(R.drawable.settings_notification_on);
        } else {
            notificationButton.setImageResource(R.drawable.peg_solitaire_button_notification_off);
        }

        // som image state
        if (soundSettings.isMusicPlaying()) {
            soundButton.setImageResource(R.drawable.settings_sound_on);
        } else {
            soundButton.setImageResource(R.drawable.peg_solitaire_button_sound_off);
        }

        soundButton.setVisibility(View.INVISIBLE);
        notificationButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Reverse of hideControls: each button starts offset to the settings button's y and slides to
     * its own place in 200 ms, and the background button becomes visible so tapping it closes the
     * controls.
     */
    private void showControls() {
        backgroundButton.setVisibility(View.VISIBLE);

        final Animation bounceAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce);
        settingsButton.startAnimation(bounceAnimation);

        // animation boing
        TranslateAnimation animationSoundBtn = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.ABSOLUTE, settingsButton.getY() - soundButton.getY(),
                Animation.ABSOLUTE, 0f);
        animationSoundBtn.setDuration(200);
        animationSoundBtn.setFillAfter(true);
        animationSoundBtn.setFillEnabled(true);

        soundButton.setVisibility(View.VISIBLE);
        soundButton.startAnimation(animationSoundBtn);

        notificationButton.setVisibility(View.VISIBLE);
        TranslateAnimation animationNotificationBtn = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.ABSOLUTE, settingsButton.getY() - notificationButton.getY(),
                Animation.ABSOLUTE, 0f);
        animationNotificationBtn.setDuration(200);
        animationNotificationBtn.setFillAfter(true);
        animationNotificationBtn.setFillEnabled(true);

        notificationButton.setVisibility(View.VISIBLE);
        notificationButton.startAnimation(animationNotificationBtn);
    }

    /**
     * Reads the player's current state rather than a stored flag, so the icon follows what is
     * playing at tap time.
     */
    public void toggleSound() {
        if (soundSettings.isMusicPlaying()) {
            soundSettings.pauseMusic();
            soundButton.setImageResource(R.drawable.peg_solitaire_button_sound_off);
        } else {
            soundSettings.playMusic();
            soundButton.setImageResource(R.drawable.settings_sound_on);
        }
    }

    public void toggleNotifications() {
        // ativar/desativar notificações
        boolean isNotificationActive = PrefsManager.getInstance().getBoolean(
                "NotificationsModeOnSharedPreferences", true);
        if (!isNotificationActive) {
            PrefsManager.getInstance().putBoolean("NotificationsModeOnSharedPreferences", true);
            notificationButton.setImageResource(R.drawable.settings_notification_on);
        } else {
            PrefsManager.getInstance().putBoolean("NotificationsModeOnSharedPreferences", false);
            notificationButton.setImageResource(R.drawable.peg_solitaire_button_notification_off);
        }
    }

    /**
     * Visibility of the sound button alone stands for the open state.
     */
    public boolean areControlsVisible() {
        return soundButton.getVisibility() == View.VISIBLE;
    }

    public void toggleControls() {
        if (areControlsVisible()) {
            hideControls();
        } else {
            showControls();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The background and the settings button share the toggle, so either one closes an
            // open panel.
            case R.id.bg_color_home:
            case R.id.settings_button:
                toggleControls();
                break;
            case R.id.sound_button:
                toggleSound();
                break;
            case R.id.notification_button:
                toggleNotifications();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.settings_fragment, container, false);
        // Focus in touch mode lets the root view receive key events, which onKey needs for the
        // back key.
        rootView.setFocusableInTouchMode(true);
        rootView.setOnKeyListener(this);
        rootView.requestFocus();

        bindViews(rootView);
        initButtonStates(rootView);

        return rootView;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Back is consumed only to close open controls; returning false otherwise lets the normal
        // back handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK && areControlsVisible()) {
            hideControls();
            return true;
        }
        return false;
    }
}
