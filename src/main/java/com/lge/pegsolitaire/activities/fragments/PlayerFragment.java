/*
 * Shows the player card: a guest card with the locally stored best score, or the signed-in
 * player's first name, photo and score from Play Games. startConnectionCheck runs SignInCheckTask,
 * which shows a spinner, checks Play Services off the main thread and posts signIn back to it.
 * signIn tries a silent sign-in and falls back to the interactive flow, whose result (request
 * 1111) returns through onActivityResult. onSignedIn then loads the player and the leaderboard
 * score; both fill the shared BoardInfo profile and tell the listener. Name, best score and
 * Base64-encoded photo URI are cached in PrefsManager so showSavedProfile can redraw when Play
 * Services is unavailable; onViewCreated must run before the other calls, since it sets profile,
 * prefs and signInState.
 */
package com.lge.pegsolitaire.activities.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.tasks.Task;
import com.lge.pegsolitaire.board.BoardInfo;
import com.lge.pegsolitaire.prefs.PrefsManager;
import com.lge.pegsolitaire.review.ActivityResultHelper;
import com.lge.pegsolitaire.review.AppPrefs;
import com.lge.pegsolitaire.review.GamesHelper;
import com.lge.pegsolitaire.network.ConnectionUtil;
import com.lge.pegsolitaire.v2.R;
import com.lge.pegsolitaire.view.UserProfile;

public class PlayerFragment extends Fragment implements View.OnClickListener {

    private Activity activity;
    private GoogleSignInAccount account;
    private UserProfile personPhotoView;
    private UserProfile guestUserView;
    private PlayerListener listener;
    /**
     * Shared BoardInfo that onPlayerLoaded replaces with a new object, so a holder of an earlier
     * getProfile result must read it again after onProfileUpdated.
     */
    private BoardInfo profile;
    /**
     * Persisted flag that chooses the guest card or the photo card across restarts, separate from
     * whether account is non-null.
     */
    private AppPrefs signInState;
    private PrefsManager prefs;
    /**
     * Most recently started check, kept so onDestroy can cancel it and close its spinner; each
     * startConnectionCheck replaces it.
     */
    private SignInCheckTask signInCheck;

    /**
     * Needs account already set; the spinner shown here is hidden by loadCurrentPlayer's result on
     * success or failure, and the achievement unlock is sent on every sign-in.
     */
    private void onSignedIn() {
        signInState.setSignedIn(true);
        personPhotoView.getProgressDownload().setVisibility(View.VISIBLE);
        loadCurrentPlayer();
        refreshScore();
        guestUserView.setVisibility(View.GONE);
        personPhotoView.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onSignedInListener();
        }
        Games.getAchievementsClient(activity, account)
                .unlock(getString(R.string.achievement_google));
    }

    private void showSavedProfile() {
        String userName = prefs.getString("UserName");
        Long bestScore = prefs.getLong("PersonalBestScoreSharedPreferences");
        // Reverses savePhotoUri: the stored value is the Base64 text of the URI string.
        byte[] decode = Base64.decode(prefs.getString("PersonalPlayerPhoto").getBytes(), Base64.DEFAULT);
        Uri uri = Uri.parse(new String(decode));
        // The load is asynchronous, so the name and score below are drawn first and onPhotoLoaded
        // adds the photo later without a further onProfileUpdated.
        ImageManager
                .create(activity)
                .loadImage((uri1, drawable, isRequestedDrawable) -> onPhotoLoaded(uri1, drawable, isRequestedDrawable), uri);
        profile.setTitle(userName);
        profile.setDescription(String.valueOf(bestScore));
        personPhotoView.setNameAndScore(profile.getTitle(), profile.getDescription() + " pts");
        listener.onProfileUpdated();
    }

    private void savePhotoUri(Uri uri) {
        // Same Base64.DEFAULT flag as the decode in showSavedProfile, so the two round-trip.
        String encodedUri = Base64.encodeToString(uri.toString().getBytes(), Base64.DEFAULT);
        prefs.putString("PersonalPlayerPhoto", encodedUri);
    }

    private void showSignInFailedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.sign_in_failed);
        builder.setPositiveButton(R.string.btn_ok, null);

        Dialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setCancelable(true);
        alertDialog.show();
    }

    private void loadCurrentPlayer() {
        PlayersClient playersClient = Games.getPlayersClient(activity, account);

        // On failure only the spinner is hidden; the card keeps whatever title it had.
        playersClient.getCurrentPlayer()
                .addOnSuccessListener(this::onPlayerLoaded)
                .addOnFailureListener(e -> personPhotoView.getProgressDownload().setVisibility(View.GONE));
    }

    /**
     * Clearing account makes refreshScore fall back to the locally stored best score.
     */
    private void onSignedOut(Void aVoid) {
        account = null;
        if (listener != null) {
            listener.onSignedOutListener();
        }
    }

    private void onPlayerLoaded(Player player) {
        // Keeps only the first word, e.g. "Ann Lee" becomes "Ann", and stores it under UserName
        // for showSavedProfile.
        String name = player.getDisplayName().split(" ")[0];
        PrefsManager.getInstance().putString("UserName", name);
        // A new BoardInfo replaces the current one. A score that an earlier onScoreLoaded set is
        // carried over, and the card and drawer, shown then without a name, get it now.
        String description = profile.getDescription();
        profile = new BoardInfo();
        profile.setTitle(name);
        profile.setDescription(description);
        if (description != null) {
            personPhotoView.setNameAndScore(name, description + " pts");
            listener.onProfileUpdated();
        }

        // When the hi-res URI is null no photo is loaded and no URI is saved, so a previously
        // saved URI stays in prefs.
        Uri iconUri = player.getHiResImageUri();
        profile.setImageUri(iconUri);
        personPhotoView.getProgressDownload().setVisibility(View.GONE);

        if (iconUri != null) {
            ImageManager
                    .create(activity)
                    .loadImage((uri, drawable, isRequestedDrawable)
                                    -> onHiResPhotoLoaded(iconUri, uri, drawable, isRequestedDrawable),
                            iconUri);
        }
    }

    /**
     * Saves iconUri, the URI that was requested, rather than the callback's uri, and only once a
     * load callback has fired.
     */
    private void onHiResPhotoLoaded(Uri iconUri, Uri uri, Drawable drawable, boolean isRequestedDrawable) {
        personPhotoView.setUserPhoto(drawable);
        profile.setThumbnail(drawable);
        listener.onProfileUpdated();
        savePhotoUri(iconUri);
    }

    private void onPhotoLoaded(Uri uri, Drawable drawable, boolean isRequestedDrawable) {
        profile.setThumbnail(drawable);
        personPhotoView.setUserPhoto(drawable);
    }

    private void onSilentSignInSuccess(GoogleSignInAccount googleSignInAccount) {
        account = googleSignInAccount;
        onSignedIn();
    }

    /**
     * Offline, the user gets the failure dialog; online, the interactive sign-in starts with
     * request code 1111, which onActivityResult matches.
     */
    private void onSilentSignInFailed(GoogleSignInClient client, Exception e) {
        boolean internetReachable = ConnectionUtil.isInternetReachable();
        if (internetReachable) {
            // Player will need to sign-in explicitly using via UI
            Intent intent = client.getSignInIntent();
            startActivityForResult(intent, 1111);
        } else {
            showSignInFailedDialog();
        }
    }

    /**
     * Shows the higher of the leaderboard score and the stored best; a missing entry counts as 0
     * with rank 0. E.g. stored 120 and board 90 shows 120 and leaves prefs alone; board 150 over
     * stored 120 shows and saves 150.
     */
    private void onScoreLoaded(AnnotatedData<LeaderboardScore> leaderboardScore) {
        LeaderboardScore score = leaderboardScore.get();
        long rawScore = 0;
        long playerRank = 0;
        if (score != null) {
            rawScore = score.getRawScore();
            playerRank = score.getRank();
        }
        // Take best score out
        long best = prefs.getLongOrDefault("PersonalBestScoreSharedPreferences", 0L);
        if (best > rawScore) {
            profile.setDescription(String.valueOf(best));
        } else {
            profile.setDescription(String.valueOf(rawScore));
            // Save score
            prefs.putLong("PersonalBestScoreSharedPreferences", rawScore);
        }

        // Title is still null if the player has not loaded yet; onPlayerLoaded redraws with the
        // name when it arrives.
        personPhotoView.setNameAndScore(profile.getTitle(), profile.getDescription() + " " + "pts");
        // The leaderboard rank is stored under the key COLLECTION_PUBLIC.
        PrefsManager.getInstance().putLong("COLLECTION_PUBLIC", playerRank);
        listener.onProfileUpdated();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player, container, false);
        personPhotoView = view.findViewById(R.id.person_photo_view);
        guestUserView = view.findViewById(R.id.guest_user_view);
        // findViewById on the root returns a single match, so the guest view's own background is
        // wired separately two lines below.
        View background = view.findViewById(R.id.user_info_bg);
        background.setOnClickListener(this);
        // Cached here because onViewCreated and every later call use activity.
        activity = getActivity();
        guestUserView.findViewById(R.id.user_info_bg).setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // May be null when nobody signed in before; signIn and refreshScore handle that case.
        account = GoogleSignIn.getLastSignedInAccount(activity);
        profile = new BoardInfo();
        signInState = new AppPrefs();
        prefs = PrefsManager.getInstance();

        // A re-login comes from the persisted request flag or from the launching intent's
        // extraLogin extra.
        boolean requestedLogin = signInState.isReLoginRequested() || activity.getIntent().getBooleanExtra("extraLogin", false);
        if (requestedLogin) {
            startConnectionCheck();
            // Request handled
            signInState.setReLoginRequested(false);
        }
        if (!signInState.isSignedIn()) {
            showGuestProfile();
        } else {
            personPhotoView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats onViewCreated's card choice each time the fragment returns to the foreground.
        if (!signInState.isSignedIn()) {
            showGuestProfile();
        } else {
            personPhotoView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start while signed in runs a fresh check, which leads to signIn when Play Services
        // is present.
        if(signInState.isSignedIn()) {
            startConnectionCheck();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The spinner goes with the screen, and a check that is still running shows nothing more.
        if (signInCheck != null) {
            signInCheck.cancel(false);
            signInCheck.progressDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the interactive sign-in started by onSilentSignInFailed is handled here.
        if (requestCode == 1111) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result != null && result.isSuccess()) {
                account = result.getSignInAccount();
                onSignedIn();
            } else {
                ActivityResultHelper.showActivityResultError(getActivity(), requestCode, resultCode, R.string.sign_in_other_error);
            }
        }
    }

    @SuppressWarnings("WeakerAccess")
    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void signIn() {
        GoogleSignInOptions options = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
        GoogleSignInAccount lastSignedInAccount = account;
        // An account that already holds the games scopes goes straight to onSignedIn; otherwise a
        // silent sign-in is tried first.
        if (!GoogleSignIn.hasPermissions(lastSignedInAccount, options.getScopeArray())) {
            GoogleSignInClient signInClient = GoogleSignIn.getClient(activity, options);

            Task<GoogleSignInAccount> task = signInClient.silentSignIn();
            task.addOnSuccessListener((GoogleSignInAccount account) -> onSilentSignInSuccess(account))
                    .addOnFailureListener(e -> onSilentSignInFailed(signInClient, e));
        } else {
            onSignedIn();
        }
    }

    public void showGuestProfile() {
        personPhotoView.setVisibility(View.GONE);
        guestUserView.setVisibility(View.VISIBLE);
        // Visibility changes always apply, but the score text is set only while the fragment has a
        // view.
        if (getView() == null) {
            return;
        }
        String score = Long.toString(
                prefs.getLongOrDefault("PersonalBestScoreSharedPreferences", 0L));
        guestUserView.setNameAndScore(getString(R.string.login_guest_name), score + " pts");
    }

    public void refreshScore() {
        // Without an account or internet, the stored best is shown and the listener is told at
        // once; otherwise the result arrives later through onScoreLoaded.
        if (account == null || !ConnectionUtil.isInternetReachable()) {
            long best = prefs.getLongOrDefault("PersonalBestScoreSharedPreferences", 0L);
            profile.setDescription(String.valueOf(best));
            personPhotoView.setNameAndScore(profile.getTitle(), profile.getDescription() + " " + "pts");
            listener.onProfileUpdated();
            return;
        }

        LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(activity, account);
        Task<AnnotatedData<LeaderboardScore>> task = leaderboardsClient.loadCurrentPlayerLeaderboardScore(
                getString(R.string.leaderboard_peg_solitaire_score_ranking),
                LeaderboardVariant.TIME_SPAN_ALL_TIME,
                LeaderboardVariant.COLLECTION_PUBLIC
        );
        // A failure is only printed, so the displayed score stays as it was.
        task.addOnSuccessListener(this::onScoreLoaded).addOnFailureListener(Throwable::printStackTrace);
    }


    public void startConnectionCheck() {
        // A new task each time, since an AsyncTask instance can be executed only once.
        signInCheck = new SignInCheckTask(getContext());
        signInCheck.execute();
    }

    /**
     * Switches to the guest card and clears the flag at once, whatever the asynchronous sign-out
     * returns; with an account the listener hears only after sign-out succeeds, without one it
     * hears directly.
     */
    public void signOut() {
        if (account != null) {
            GoogleSignInClient signOutClient = GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
            Task<Void> task = signOutClient.signOut();
            task.addOnSuccessListener((aVoid) -> onSignedOut(aVoid)).addOnFailureListener(Throwable::printStackTrace);
        } else {
            if (listener != null) {
                listener.onSignedOutListener();
            }
        }
        if (signInState.isSignedIn()) {
            showGuestProfile();
            signInState.setSignedIn(false);
        }
    }

    public GoogleSignInAccount getAccount() {
        return account;
    }

    public BoardInfo getProfile() {
        return profile;
    }

    public UserProfile getPersonPhotoView() {
        return personPhotoView;
    }

    @Override
    public void onClick(View v) {
        // Both cards' backgrounds share the user_info_bg id, so either click reaches
        // onProfileClicked.
        switch (v.getId()) {
            case R.id.user_info_bg:
                listener.onProfileClicked();
                break;
        }
    }

    /**
     * Callbacks to the host; onSignInUnavailable fires only when Play Services is missing and the
     * user is not signed in.
     */
    public interface PlayerListener {
        void onSignedOutListener();

        void onSignedInListener();

        void onProfileUpdated();

        void onProfileClicked();

        void onSignInUnavailable();
    }

    /**
     * onPreExecute shows a non-cancelable spinner on the main thread, doInBackground checks Play
     * Services, and onPostExecute closes the spinner and handles the missing case.
     */
    private class SignInCheckTask extends AsyncTask<Void, Void, Boolean> {
        private Context context;
        private ProgressDialog progressDialog;

        public SignInCheckTask(Context context) {
            this.context = context;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            boolean playServicesAvailable = GamesHelper.isPlayServicesAvailable(getActivity());
            if (playServicesAvailable) {
                // signIn touches views, so it is posted to the main thread; true is returned
                // before sign-in finishes.
                activity.runOnUiThread(PlayerFragment.this::signIn);
                return true;
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean isAvailable) {
            progressDialog.dismiss();
            // When Play Services is missing, a signed-in user sees the cached profile, while a
            // guest gets the failure dialog and the guest card.
            if (!isAvailable) {
                if (signInState.isSignedIn()) {
                    showSavedProfile();
                } else {
                    showSignInFailedDialog();
                    showGuestProfile();
                    listener.onSignInUnavailable();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getString(R.string.checking_internet_connection));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }
    }
}
