/*
 * Robolectric tests of the Google account flow in Home. They cover sign-in from the login screen
 * and from the drawer header, a returning player signed in again, offline and without Play
 * Services, log-out, and how per-board and total scores sync with the Play Games leaderboards. The
 * tests set up the app through Host, switch the network through Net and wait on background work
 * with until. Server scores are read back with server and serverBest.
 */
package com.lge.pegsolitaire.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.material.navigation.NavigationView;
import com.lge.pegsolitaire.board.BoardType;
import com.lge.pegsolitaire.network.Net;
import com.lge.pegsolitaire.prefs.Host;
import com.lge.pegsolitaire.prefs.PrefsManager;
import com.lge.pegsolitaire.receivers.NotificationPublisher;
import com.lge.pegsolitaire.review.AppPrefs;
import com.lge.pegsolitaire.review.ScoreManager;
import com.lge.pegsolitaire.v2.R;
import com.lge.pegsolitaire.view.UserProfile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import br.ufc.great.termsandconditionslib.TermsChecker;

/** Google sign-in and out, the profile, the drawer and the scores sent to Play Games. */
@RunWith(RobolectricTestRunner.class)
public class GoogleAccountTest {
    /** A win on the Standard board, each move "column row column row". */
    private static final String TOTAL = "leaderboard_total";

    /**
     * System.nanoTime makes the address differ between tests; JUnit builds a new instance for each
     * test method, so each test has its own account.
     */
    private final String email = "p" + System.nanoTime() + "@example.com";
    /**
     * Set by a test or by returningPlayer. drawer, tap, header, photos and card all read it, so it
     * must be set before they are called.
     */
    private HomeActivity home;

    @After
    public void offline() {
        // Turns the network off after each test, so one test's online state is not left for the
        // next.
        Net.online(false);
    }

    /** Lets main-looper time pass while background tasks run, until done holds. */
    private static void until(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of 50 ms of Host.idle plus a real 10 ms sleep for other threads, about
        // 15 s of looper time. The final assert fails the test if the condition never held.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Host.idle(50);
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** What the sign-in screen answers for the chosen account, which has a photo. */
    private static Intent chosen(String email, String name) throws IOException {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // An 8x8 PNG is written to the cache so the photo URL points at a file that can be read.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The extras carry the account's email, display name and photo as a file URI.
        return new Intent().putExtra("email", email).putExtra("displayName", name)
                .putExtra("photoUrl", Uri.fromFile(photo).toString());
    }

    /** An account the sign-in service kept from an earlier run. */
    private static GoogleSignInAccount signedInEarlier(String email, String name) throws IOException {
        return Auth.GoogleSignInApi.getSignInResultFromIntent(chosen(email, name)).getSignInAccount();
    }

    private static LeaderboardScore server(GoogleSignInAccount account, String leaderboard) {
        // getResult reads the task's result at once, and the null check in serverBest covers a
        // player with no score on that board.
        return Games.getLeaderboardsClient(RuntimeEnvironment.getApplication(), account)
                .loadCurrentPlayerLeaderboardScore(leaderboard, 2, 0).getResult().get();
    }

    private static long serverBest(GoogleSignInAccount account, String leaderboard) {
        LeaderboardScore score = server(account, leaderboard);
        // -1 marks a leaderboard without a score for this player, distinct from a real score of 0.
        return score == null ? -1 : score.getRawScore();
    }

    private static PrefsManager store() {
        return PrefsManager.getInstance();
    }

    /** A player signed in on an earlier run opens Home again, online, and is signed in again. */
    private GoogleSignInAccount returningPlayer() throws Exception {
        Host.device();
        Host.playServices();
        Net.online(true);
        GoogleSignInAccount account = signedInEarlier(email, "Ana Lima");
        new AppPrefs().setSignedIn(true);
        home = Host.home();
        // The account is set and the drawer shows the log-out item once the sign-in has completed.
        until(() -> BaseDrawerActivity.currentAccount != null && drawer().getMenu().findItem(R.id.mn_logout) != null);
        return account;
    }

    private NavigationView drawer() {
        return home.findViewById(R.id.navigationView);
    }

    private void tap(int item) {
        drawer().getMenu().performIdentifierAction(item, 0);
        // A short idle lets whatever the item starts or shows be posted before assertions read it.
        Host.idle(100);
    }

    private String header(int id) {
        return ((TextView) drawer().getHeaderView(0).findViewById(id)).getText().toString();
    }

    private boolean photos() {
        ImageView card = home.findViewById(R.id.person_photo_view).findViewById(R.id.user_photo);
        // True only when both the profile card's photo and the drawer header's photo are set.
        return card.getDrawable() != null && ((ImageView) drawer().getHeaderView(0).findViewById(R.id.user_photo)).getDrawable() != null;
    }

    /** The name and score a profile card shows, e.g. "Ana 120 pts". */
    private String card(int id) {
        ViewGroup texts = home.findViewById(id).findViewById(R.id.ll_empty_user_content);
        // Child 0 holds the name and child 1 the score, joined by one space.
        return ((TextView) texts.getChildAt(0)).getText() + " " + ((TextView) texts.getChildAt(1)).getText();
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void loginSignInShowsThePlayerInTheCardAndDrawer() throws Exception {
        TermsChecker.acceptTerms(Host.device());
        Host.playServices();
        Net.online(true);
        store().putBoolean("appFirstRunPref", false);
        // A local best of 120 is what the card and header must show after sign-in.
        store().putLong("PersonalBestScoreSharedPreferences", 120);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.sign_in_button_intro).performClick();
        home = Robolectric.buildActivity(HomeActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // Home opens the sign-in screen by itself after the login screen leads to it; until waits
        // for that request.
        until(() -> shadowOf(home).peekNextStartedActivityForResult() != null);

        ShadowActivity.IntentForResult screen = shadowOf(home).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", screen.intent.getAction());
        // The result is fed back as if the player chose this account, and the card and header show
        // the first word of the display name.
        shadowOf(home).receiveResult(screen.intent, Activity.RESULT_OK, chosen(email, "Ana Lima"));
        Host.idle(500);
        assertEquals("Ana 120 pts", card(R.id.person_photo_view));
        assertEquals(View.GONE, home.findViewById(R.id.guest_user_view).getVisibility());
        assertEquals("Ana", header(R.id.user_name));
        assertEquals("120 pts", header(R.id.user_score));
        // The rank shows an underscore while no world rank is known.
        assertEquals("_", header(R.id.world_ranking));
        assertTrue(photos());
        assertNotNull(drawer().getMenu().findItem(R.id.mn_logout));
        assertEquals(View.GONE, drawer().getHeaderView(0).findViewById(R.id.sign_in_button_header).getVisibility());
    }

    @Test
    public void offlineAReturningPlayersCardAndDrawerGetTheNameAndLocalBest() throws Exception {
        Host.device();
        Host.playServices();
        signedInEarlier(email, "Ana Lima");
        new AppPrefs().setSignedIn(true);
        store().putLong("PersonalBestScoreSharedPreferences", 120);
        home = Host.home();
        // Offline, the profile comes from the kept account and the local best alone; the wait ends
        // when the background work has filled the card.
        until(() -> card(R.id.person_photo_view).equals("Ana 120 pts"));
        assertEquals("Ana", header(R.id.user_name));
        assertEquals("120 pts", header(R.id.user_score));
    }

    @Test
    public void homeClosedDuringTheConnectionCheckShowsNoMoreDialogs() {
        List<Runnable> background = new ArrayList<>();
        // Background AsyncTask work is queued instead of run, so the screen can be destroyed while
        // the connection check is still pending.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        TermsChecker.acceptTerms(Host.device());
        store().putBoolean("loginFirstTimeRun", false);
        store().putBoolean("appFirstRunPref", false);
        // extraLogin makes Home start the connection check and show a progress spinner at once.
        Intent login = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("extraLogin", true);
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class, login).setup();
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner instanceof ProgressDialog && spinner.isShowing());

        screen.pause().stop().destroy();
        // The queued work runs only after destroy. The spinner must end up hidden, and no newer
        // dialog may appear.
        background.forEach(Runnable::run);
        Host.idle(100);
        assertTrue(!spinner.isShowing());
        assertEquals(spinner, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aProfileCardTakesTheClickHandlerOfItsLayoutAndANewColour() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        UserProfile card = new UserProfile(screen,
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.onClick, "onCardTapped").build());
        screen.setContentView(card);
        Host.idle(100);
        card.setBackgroundColor(Color.RED);
        Host.idle(100);
        // The colour is set after the card is attached, and getCurrent picks the drawable of the
        // current state, whose first gradient colour must now be red.
        GradientDrawable shown = (GradientDrawable) card.findViewById(R.id.user_info_bg).getBackground().getCurrent();
        assertEquals(Color.RED, shown.getColors()[0]);
    }

    @Test
    public void headerButtonWithACancelledSignInShowsTheFailure() throws Exception {
        home = Host.home();
        Host.playServices();
        Net.online(true);
        drawer().getHeaderView(0).findViewById(R.id.sign_in_button_header).performClick();
        until(() -> shadowOf(home).peekNextStartedActivityForResult() != null);

        // A cancelled result with no data shows the generic sign-in error, keeps the guest card
        // and leaves no signed-in account.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        Host.idle(100);
        assertEquals(home.getString(R.string.sign_in_other_error), dialogText());
        assertEquals(View.VISIBLE, home.findViewById(R.id.guest_user_view).getVisibility());
        assertNull(GoogleSignIn.getLastSignedInAccount(home));
    }

    @Test
    public void aReturningPlayerIsSignedInAgainWithTheServersHigherBestAndRank() throws Exception {
        Host.device();
        store().putLong("PersonalBestScoreSharedPreferences", 120);
        // A server total of 7000 is put under the same account before Home starts, above the local
        // 120.
        Games.getLeaderboardsClient(Host.device(), signedInEarlier(email, "Ana Lima")).submitScoreImmediate(TOTAL, 7000);
        GoogleSignInAccount account = returningPlayer();
        // The header showing 7000 shows that the higher server best has replaced the local one.
        until(() -> header(R.id.user_score).equals("7000 pts"));

        assertEquals("Ana 7000 pts", card(R.id.person_photo_view));
        assertEquals(7000, store().getLong("PersonalBestScoreSharedPreferences"));
        // The rank is the server's rank followed by an ordinal sign.
        assertEquals(server(account, TOTAL).getRank() + "º", header(R.id.world_ranking));

        tap(R.id.mn_ranking);
        ShadowActivity.IntentForResult ranking = shadowOf(home).getNextStartedActivityForResult();
        // The leaderboard screen is started for a result with this request code and names the
        // total leaderboard.
        assertEquals(5001, ranking.requestCode);
        assertEquals("com.google.android.gms.games.SHOW_LEADERBOARD", ranking.intent.getAction());
        assertEquals(TOTAL, ranking.intent.getStringExtra("leaderboardId"));
    }

    @Test
    public void syncAfterSignInWritesPersonalAndWorldBests() throws Exception {
        Host.device();
        Context app = RuntimeEnvironment.getApplication();
        String standard = ScoreManager.leaderboardId(BoardType.STANDARD);
        String french = ScoreManager.leaderboardId(BoardType.FRENCH);
        // A second account puts a higher standard score on the server, so the standard world best
        // must come from there.
        Games.getLeaderboardsClient(app, signedInEarlier("world" + email, "W")).submitScoreImmediate(standard, 2_000_000_001L);
        GoogleSignInAccount mine = signedInEarlier(email, "Ana Lima");
        Games.getLeaderboardsClient(app, mine).submitScoreImmediate(standard, 500);
        Games.getLeaderboardsClient(app, mine).submitScoreImmediate(french, 300);
        // Server bests are standard 500 and French 300. Locally the French best is 900, above the
        // server's, and the French world best 3,000,000,000 is above anything on the server.
        ScoreManager.savePersonalBest(BoardType.FRENCH, 900L);
        ScoreManager.saveWorldBest(BoardType.FRENCH, 3_000_000_000L);
        returningPlayer();
        until(() -> ScoreManager.getPersonalBest(BoardType.STANDARD) == 500);
        // Ten more seconds of idle let the uploads and world-best reads finish before the checks.
        Host.idle(10_000);

        // The server's higher best is kept locally; the local higher best goes to the server.
        assertEquals(900, serverBest(mine, french));
        assertEquals(900, ScoreManager.getPersonalBest(BoardType.FRENCH));
        // The world best only rises.
        assertEquals(2_000_000_001L, ScoreManager.getWorldBest(BoardType.STANDARD));
        assertEquals(3_000_000_000L, ScoreManager.getWorldBest(BoardType.FRENCH));
        // The total is the sum of the per-board bests.
        assertEquals(1400, store().getLong("PersonalBestScoreSharedPreferences"));
        assertEquals(1400, serverBest(mine, TOTAL));
    }

    @Test
    public void aConnectivityChangeSubmitsEveryScoreAgain() throws Exception {
        Host.device();
        for (BoardType board : BoardType.values()) {
            // Each board gets a distinct best of 10 plus its ordinal, so the first board gets 10.
            ScoreManager.savePersonalBest(board, 10L + board.ordinal());
        }
        GoogleSignInAccount account = returningPlayer();
        Host.idle(10_000);
        // After sign-in and ten seconds of idle, the GERMANY leaderboard still has no score for
        // this player.
        assertEquals(-1, serverBest(account, ScoreManager.leaderboardId(BoardType.GERMANY)));

        // The connectivity broadcast alone has to make the app submit every board's local best.
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // FRENCH's 14 is 10 plus its ordinal 4, and the wait ends when that submission has landed.
        until(() -> serverBest(account, ScoreManager.leaderboardId(BoardType.FRENCH)) == 14);
        for (BoardType board : BoardType.values()) {
            assertEquals(10L + board.ordinal(), serverBest(account, ScoreManager.leaderboardId(board)));
        }
        // The total is the sum of all board bests: 60 matches five boards, 5 times 10 plus
        // ordinals 0 to 4.
        assertEquals(60, serverBest(account, TOTAL));
    }

    @Test
    public void aSignedInWinSubmitsTheScoresAndUnlocksTheBoardsAchievement() throws Exception {
        GoogleSignInAccount account = returningPlayer();
        // A local French best of 40 is set first, so after the win the total must be the win's
        // score plus 40.
        ScoreManager.savePersonalBest(BoardType.FRENCH, 40L);
        Host.openCentredBoard(home);
        Host.winStandard(home);

        // The win's score is read from Home's score view.
        long score = Long.parseLong(((TextView) home.findViewById(R.id.game_score)).getText().toString());
        assertEquals(score, serverBest(account, ScoreManager.leaderboardId(BoardType.STANDARD)));
        assertEquals(score + 40, serverBest(account, TOTAL));
        tap(R.id.mn_achievements);
        ShadowActivity.IntentForResult screen = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(5001, screen.requestCode);
        // The achievements screen carries the unlocked ids, which must include the standard-board
        // winner.
        assertTrue(Arrays.asList(screen.intent.getStringArrayExtra("unlocked")).contains("achievement_standard_board_winner"));
    }

    @Test
    public void logOutBringsBackTheGuestAndTheLoginReminder() throws Exception {
        returningPlayer();
        // Logging out must bring back the guest card, drop the account and the log-out item, and
        // schedule the login reminder.
        tap(R.id.mn_logout);

        assertNull(GoogleSignIn.getLastSignedInAccount(home));
        assertEquals(View.VISIBLE, home.findViewById(R.id.guest_user_view).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.person_photo_view).getVisibility());
        assertNull(drawer().getMenu().findItem(R.id.mn_logout));
        assertEquals("Guest", header(R.id.user_name));
        boolean login = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // A reminder counts when any scheduled alarm's intent carries notification id 0.
            login |= shadowOf(alarm.operation).getSavedIntent().getIntExtra(NotificationPublisher.notificationIdKey, -1) == 0;
        }
        assertTrue(login);
        tap(R.id.mn_ranking);
        // Once signed out, the ranking item shows the no-connection toast.
        assertEquals(home.getString(R.string.st_no_internet_connection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guestDrawerItems() {
        home = Host.home();
        tap(R.id.mn_ranking);
        assertEquals(home.getString(R.string.st_no_internet_connection), ShadowToast.getTextOfLatestToast());
        // Reset so the achievements check reads its own toast, not the ranking one.
        ShadowToast.reset();
        tap(R.id.mn_achievements);
        assertEquals(home.getString(R.string.st_no_internet_connection), ShadowToast.getTextOfLatestToast());
        // Neither guest item started an activity for a result.
        assertNull(shadowOf(home).getNextStartedActivityForResult());

        tap(R.id.mn_invite_friends);
        // The invite item starts a chooser, and the send intent sits inside it as EXTRA_INTENT.
        Intent send = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(home.getString(R.string.message_invite_friends)));
        tap(R.id.mn_rate);
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://store.example/app", rate.getDataString());
        tap(R.id.mn_more_apps);
        assertEquals(home.getString(R.string.lg_google_play_link), shadowOf(home).getNextStartedActivity().getDataString());
        tap(R.id.mn_disclaimer);
        assertEquals(DisclaimerActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutPlayServicesASignedInPlayerSeesTheSavedProfile() throws Exception {
        Host.device();
        store().putLong("PersonalBestScoreSharedPreferences", 4321);
        returningPlayer();
        // With the Play Services package removed, a new Home must show the profile saved at the
        // earlier sign-in.
        shadowOf(home.getPackageManager()).removePackage("com.google.android.gms");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // home now points at the new screen, so the wait reads its header rather than the old one.
        until(() -> header(R.id.user_name).equals("Ana"));

        assertEquals("Ana 4321 pts", card(R.id.person_photo_view));
        assertEquals("4321 pts", header(R.id.user_score));
        assertTrue(photos());
    }
}
