/*
 * Runs the main screen: it swaps the board-choice menu and the game board inside one container,
 * keeps a player profile fragment and a settings fragment alongside them, and reacts to sign-in
 * changes, game events, ads, music and notification reminders. PlayerFragment reports sign-in,
 * sign-out and profile changes, which update the drawer header, unlock or lock boards and
 * reschedule reminders. ChooseGameFragment picks a board, which builds a new GameFragment; that
 * fragment reports game over, board completion and restart back here. The static currentFragment
 * and the onHomeScreen flag steer the back button. A connectivity receiver resubmits scores when
 * the network changes while signed in.
 */
package com.lge.pegsolitaire.activities;

import android.app.Activity;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.lge.pegsolitaire.activities.fragments.ChooseGameFragment;
import com.lge.pegsolitaire.activities.fragments.GameFragment;
import com.lge.pegsolitaire.activities.fragments.PlayerFragment;
import com.lge.pegsolitaire.activities.fragments.SettingsFragment;
import com.lge.pegsolitaire.board.BoardInfo;
import com.lge.pegsolitaire.board.BoardType;
import com.lge.pegsolitaire.prefs.PrefsManager;
import com.lge.pegsolitaire.review.AdManager;
import com.lge.pegsolitaire.review.AppPrefs;
import com.lge.pegsolitaire.review.GamesHelper;
import com.lge.pegsolitaire.review.MusicPlayer;
import com.lge.pegsolitaire.review.NotificationScheduler;
import com.lge.pegsolitaire.review.NotificationScheduler.NotificationType;
import com.lge.pegsolitaire.review.RankingRenderer;
import com.lge.pegsolitaire.review.ReviewManager;
import com.lge.pegsolitaire.review.ScoreManager;
import com.lge.pegsolitaire.review.ScreenInfoLogger;
import com.lge.pegsolitaire.v2.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Random;

public class HomeActivity extends BaseDrawerActivity implements PlayerFragment.PlayerListener, ChooseGameFragment.BoardSelectionListener, GameFragment.GameCallback {
	/**
	 * Static and compared by identity in onBackPressed, so it must always hold the exact instance
	 * passed to showFragment.
	 */
	private static Fragment currentFragment;

	private ChooseGameFragment menuFragment;
	private PlayerFragment profileFragment;
	private GameFragment gameFragment;

	private MusicPlayer musicPlayer;
	private AppPrefs signInState;

	private AdView adView;
	private FrameLayout adContainer;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it listens only while this activity
	 * exists.
	 */
	private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only a signed-in player triggers a resubmission of all scores followed by the full
			// signed-in refresh in onSignedInListener.
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action) && signInState != null && signInState.isSignedIn()) {
				ScoreManager.submitAllScores(currentAccount);
				onSignedInListener();
			}
		}
	};

	private PrefsManager prefs;
	/**
	 * Index of the last board played; it is handed to the menu as "BoardIndex" and reused by
	 * onRestartRequested.
	 */
	private int boardIndex = 3;
	/**
	 * Time of the first back press during a game; 0 means no press is pending.
	 */
	private long lastBackPressTime = 0;
	/**
	 * Set true after game over so a single back press leaves the board, and false again when a new
	 * board starts.
	 */
	private boolean onHomeScreen;

	/**
	 * Sends six balloons upward from random horizontal positions over the board; each is hidden
	 * again when its animation ends.
	 */
	private void startBalloonAnimation() {
		ImageView balloonRed1 = findViewById(R.id.ballon_red_1);
		ImageView balloonRed2 = findViewById(R.id.ballon_red_2);

		ImageView balloonBlue1 = findViewById(R.id.ballon_blue_1);
		ImageView balloonBlue2 = findViewById(R.id.ballon_blue_2);

		ImageView balloonYellow1 = findViewById(R.id.ballon_yellow_1);
		ImageView balloonYellow2 = findViewById(R.id.ballon_yellow_2);

		Random rand = new Random();

		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		// Takes display width, subtract ~100px and place in random position when start
		int width = (size.x) - 100;
		// Takes display height, plus ~500px to end animation out of display visible area
		int height = (size.y) + 500;

		balloonRed1.setVisibility(View.VISIBLE);
		balloonRed2.setVisibility(View.VISIBLE);
		balloonBlue1.setVisibility(View.VISIBLE);
		balloonBlue2.setVisibility(View.VISIBLE);
		balloonYellow1.setVisibility(View.VISIBLE);
		balloonYellow2.setVisibility(View.VISIBLE);

		// Start delays differ per balloon, e.g. nextInt(10) * 300 gives 0 to 2700 ms in 300 ms
		// steps, so the balloons do not rise together.
		int startBalloonOffset = rand.nextInt(10) * 300;
		int startX = rand.nextInt(width);
		// nextInt(1) always returns 0, so each balloon's duration is 12000 ms.
		long duration = (12 + rand.nextInt(1)) * 1000L;
		animateBalloon(balloonRed1, startX, -height, duration, startBalloonOffset);

		startBalloonOffset = rand.nextInt(5) * 200;
		startX = rand.nextInt(width);
		duration = (12 + rand.nextInt(1)) * 1000L;
		animateBalloon(balloonRed2, startX, -height, duration, startBalloonOffset);

		startBalloonOffset = rand.nextInt(2) * 200;
		startX = rand.nextInt(width);
		duration = (12 + rand.nextInt(1)) * 1000L;
		animateBalloon(balloonBlue1, startX, -height, duration, startBalloonOffset);

		startBalloonOffset = rand.nextInt(4) * 300;
		startX = rand.nextInt(width);
		duration = (12 + rand.nextInt(1)) * 1000L;
		animateBalloon(balloonBlue2, startX, -height, duration, startBalloonOffset);

		startBalloonOffset = rand.nextInt(8) * 100;
		startX = rand.nextInt(width);
		duration = (12 + rand.nextInt(1)) * 1000L;
		animateBalloon(balloonYellow1, startX, -height, duration, startBalloonOffset);

		startBalloonOffset = rand.nextInt(10) * 400;
		startX = rand.nextInt(width);
		duration = (12 + rand.nextInt(1)) * 1000L;
		animateBalloon(balloonYellow2, startX, -height, duration, startBalloonOffset);
	}

	@Override
	protected void onSignInClicked() {
		profileFragment.signIn();
	}

	@Override
	protected void onSignOutRequested() {
		profileFragment.signOut();
	}

	@NonNull
	public AdView getAdView() {
		return adView;
	}

	@NonNull
	public MusicPlayer getMusicPlayer() {
		return musicPlayer;
	}

	@NonNull
	public BoardInfo getUserInfo() {
		return profileFragment.getProfile();
	}

	/**
	 * A START action sets no custom animation, so the swap runs with the transaction's default.
	 */
	public void showFragment(Fragment fragment, ChooseGameFragment.BoardAction action) {
		currentFragment = fragment;
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		if (action == ChooseGameFragment.BoardAction.REFRESH) {
			ft.setCustomAnimations(R.anim.from_middle, R.anim.from_middle);
		} else if (action == ChooseGameFragment.BoardAction.CHOOSE) {
			ft.setCustomAnimations(R.anim.enter, R.anim.exit);
		} else if (action == ChooseGameFragment.BoardAction.BACK) {
			ft.setCustomAnimations(R.anim.pop_enter, R.anim.pop_exit);
		}

		ft.replace(R.id.gameContainer, fragment);
		ft.commit();
	}

	/**
	 * When maybeShowInterstitial returns false, the in-app review flow is requested instead, so a
	 * game over does not lead to both an ad and a review prompt.
	 */
	@Override
	public void onGameOver() {
		if (!AdManager.maybeShowInterstitial()) {
			ReviewManager.showInAppReview(this);
		}
		refreshAdView();
		onHomeScreen = true;
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
	}

	// Starts balloon animation and unlocks the achievement on board completion
	@Override
	public void onBoardCompleted(@NonNull BoardType boardType) {
		// The balloons and the achievement unlock are deferred until any interstitial has ended,
		// so the celebration is not hidden behind the ad.
		AdManager.waitInterstitialEnd(this, () -> unlockAchievement(boardType));
	}

	/**
	 * Keeps the overall best as the sum of the five per-board bests, raised but never lowered:
	 * with bests 10, 20, 0, 5 and 0 and a stored 30, the sum 35 replaces it.
	 */
	public void updateBestScore() {
		long bestStandardScore = prefs.getLongOrDefault("PersonalBestStandardSharedPreferences", 0L);
		long bestFrenchScore = prefs.getLongOrDefault("PersonalBestFrenchSharedPreferences", 0L);
		long bestGermanScore = prefs.getLongOrDefault("PersonalBestGermanySharedPreferences", 0L);
		long bestAsymmetricalScore = prefs.getLongOrDefault("PersonalBestAsymmetricalSharedPreferences", 0L);
		long bestDiamondScore = prefs.getLongOrDefault("PersonalBestDiamondSharedPreferences", 0L);
		long bestScore = prefs.getLongOrDefault("PersonalBestScoreSharedPreferences", 0L);

		long sum = bestStandardScore + bestFrenchScore + bestGermanScore + bestAsymmetricalScore + bestDiamondScore;
		if (sum > bestScore) {
			prefs.putLong("PersonalBestScoreSharedPreferences", sum);
		}

		// If the overall best has never been stored and the sum is 0, the -1 default is read and
		// the header shows "-1 pts".
		String score = prefs.getLongOrDefault("PersonalBestScoreSharedPreferences", -1L) + " pts";
		profileFragment.getPersonPhotoView().setNameAndScore(getString(R.string.login_guest_name), score);
		profileFragment.showGuestProfile();
	}

	@Override
	public void onBoardExited() {
		profileFragment.refreshScore();
	}

	@Override
	public void onProfileUpdated() {
		showConnectedDrawer(getUserInfo());
	}

	/**
	 * Reverts to the guest drawer; the fragment is signed out only when an account was still held,
	 * so repeated calls do not sign out twice.
	 */
	@Override
	public void onSignInUnavailable() {
		showGuestDrawer();
		if (null != currentAccount) {
			currentAccount = null;
			profileFragment.signOut();
		}
	}

	/**
	 * Locks the boards. The pending reminders of both types are cancelled, but only LOGIN is
	 * scheduled; onSignedInListener mirrors this with INACTIVE.
	 */
	@Override
	public void onSignedOutListener() {
		currentAccount = null;
		showGuestDrawer();
		BoardInfo
				.getInstance()
				.setUnlocked(false);

		if (PrefsManager.getInstance().getBoolean("NotificationsModeOnSharedPreferences", true)) {
			NotificationScheduler scheduler =
					new NotificationScheduler(this);
			Notification notification =
					scheduler.buildNotification(getString(R.string.inactive_notification_content_logged));
			scheduler.cancel(
					notification,
					NotificationScheduler.NotificationType.INACTIVE);
			scheduler.cancel(
					notification,
					NotificationScheduler.NotificationType.LOGIN);
			scheduler.schedule(NotificationScheduler.NotificationType.LOGIN);
		}
	}

	/**
	 * Refreshes the profile header, takes the account from the profile fragment, syncs the
	 * leaderboard, unlocks the boards and swaps the LOGIN reminder for INACTIVE.
	 */
	@Override
	public void onSignedInListener() {
		String userName = prefs.getString("UserName");
		String score = prefs.getLongOrDefault("PersonalBestScoreSharedPreferences", -1L) + " pts";
		profileFragment.getPersonPhotoView().setNameAndScore(userName, score);

		// The account must be set before the sync task is built, since the task receives it as an
		// argument.
		currentAccount = profileFragment.getAccount();
		new GamesHelper.SyncLeaderboardTask(currentAccount, getApplicationContext()).execute();

		BoardInfo
				.getInstance()
				.setUnlocked(true);

		if (PrefsManager.getInstance().getBoolean("NotificationsModeOnSharedPreferences", true)) {
			NotificationScheduler scheduler =
					new NotificationScheduler(this);
			Notification notification =
					scheduler.buildNotification(getString(R.string.login_notification_content));
			scheduler.cancel(
					notification,
					NotificationType.LOGIN);
			scheduler.cancel(
					notification,
					NotificationType.INACTIVE);
			scheduler.schedule(NotificationType.INACTIVE);
		}
		// Menu scores are refreshed last, after the boards are unlocked.
		menuFragment.refreshScores();
	}

	@Override
	public void onProfileClicked() {
		drawerLayout.openDrawer(Gravity.START);
	}

	@Override
	public void onShareRequested(long totalScore, @NonNull String userName, long position, @NonNull LinearLayout userRankingLayout) {
		RankingRenderer.shareRanking(this, getUserInfo().getThumbnail(), totalScore, userName, position, userRankingLayout);
	}

	/**
	 * Each board choice builds a fresh GameFragment, so no game state carries over between boards
	 * or restarts.
	 */
	@Override
	public void onBoardAction(int boardType, ChooseGameFragment.BoardAction action) {
		onHomeScreen = false;
		boardIndex = boardType;
		Bundle args = new Bundle();
		// The board index is put as a Serializable, which autoboxes the int to an Integer.
		args.putSerializable("BoardType", boardType);
		gameFragment = new GameFragment();
		gameFragment.setArguments(args);
		gameFragment.setCallback(this);
		showFragment(gameFragment, action);
	}

	/**
	 * Restarting replays the last chosen board with the REFRESH animation.
	 */
	@Override
	public void onRestartRequested() {
		onBoardAction(boardIndex, ChooseGameFragment.BoardAction.REFRESH);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Google sign-in result
		if (requestCode == 1111) {
			profileFragment.onActivityResult(requestCode, resultCode, intent);
		// Achievements or leaderboard screen
		} else if (requestCode == 5001) {
			// Request code 5001 matches the drawer's leaderboard and achievements launches; a
			// reconnect-required result signs the player out through the profile fragment.
			if (resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
				onSignOutRequested();
			}
		} else if (requestCode == 1001) {
			if (resultCode == Activity.RESULT_CANCELED) {
				Toast.makeText(this, R.string.google_play_must_be_installed, Toast.LENGTH_SHORT).show();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	/**
	 * Priority order: close an open drawer, leave the app from the menu, confirm leaving a game,
	 * otherwise return to the menu.
	 */
	@Override
	public void onBackPressed() {
		if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
			refreshAdView();
			drawerLayout.closeDrawers();
		} else if (currentFragment == menuFragment) {
			super.onBackPressed();
		} else if (currentFragment == gameFragment) {
			long currentTimeMillis = System.currentTimeMillis();
			// Mid-game the first press only shows a hint; a second press within 2600 ms, e.g. at t
			// and then t+1000, returns to the menu, and after game over one press suffices.
			if (currentTimeMillis - lastBackPressTime > 2600 && !onHomeScreen) {
				Toast.makeText(this, getString(R.string.back_choose_menu), Toast.LENGTH_SHORT).show();
				lastBackPressTime = currentTimeMillis;
			} else {
				// Resetting to 0 means the next game again needs two presses.
				lastBackPressTime = 0;
				gameFragment.unregisterPieceListener();
				showMenuFragment(ChooseGameFragment.BoardAction.BACK);
				refreshAdView();
			}
		} else {
			showMenuFragment(ChooseGameFragment.BoardAction.START);
		}
	}

	/**
	 * setupDrawer must come right after setContentView because the drawer widgets are looked up
	 * there; prefs and musicPlayer must be set here because onStart and onResume use them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_drawer);
		setupDrawer();

		signInState = new AppPrefs();
		menuFragment = new ChooseGameFragment();
		menuFragment.setListener(this);

		profileFragment = new PlayerFragment();
		profileFragment.setListener(this);

		// Read before the fragment transaction is committed.
		currentAccount = profileFragment.getAccount();

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.userProfileFragment, profileFragment);
		ft.replace(R.id.settingsFragment, new SettingsFragment());
		ft.commit();

		// Sets currentFragment to the menu, so the first back press leaves the app.
		showMenuFragment(ChooseGameFragment.BoardAction.START);

		musicPlayer = new MusicPlayer(this);
		prefs = PrefsManager.getInstance();

		// Submit score when initializing
		ScoreManager.submitTotalScore(currentAccount);
		// The drawer header starts with the stored overall best, or 0 pts when none is stored.
		showScore(prefs.getLongOrDefault("PersonalBestScoreSharedPreferences", 0L));
		ScreenInfoLogger.logScreenInfo(this);

		// Load Ad
		adContainer = findViewById(R.id.adContainer);
		adView = AdManager.loadBannerAd(this, adContainer);

		// Listens for the connectivity broadcast so scores can be resubmitted once the network
		// returns.
		IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(connectivityReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Music is released here and only paused or resumed in onPause and onResume, so it is
		// reused across those calls.
		musicPlayer.release();
		if(connectivityReceiver != null)
			unregisterReceiver(connectivityReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
		musicPlayer.pauseIfPlaying();
	}

	@Override
	protected void onResume() {
		super.onResume();
		musicPlayer.resumeIfPlaying();
		// Every return to the foreground cancels the pending INACTIVE notification and schedules
		// it again.
		if (PrefsManager.getInstance().getBoolean("NotificationsModeOnSharedPreferences", true)) {
			NotificationScheduler scheduler =
					new NotificationScheduler(this);
			Notification n =
					scheduler.buildNotification(getString(R.string.inactive_notification_content_logged));
			scheduler.cancel(
					n,
					NotificationScheduler.NotificationType.INACTIVE);
			scheduler.schedule(NotificationScheduler.NotificationType.INACTIVE);
		}
	}

	/**
	 * The analytics session is started and ended in onStart and onStop under the same preference,
	 * which defaults to enabled when unset.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		refreshAdView();
		if (prefs.getBoolean(getString(R.string.flurry_enabled), true)) {
			FlurryAgent.onStartSession(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (prefs.getBoolean(getString(R.string.flurry_enabled), true)) {
			FlurryAgent.onEndSession(this);
		}
	}

	/**
	 * A banner is reloaded only when the current one is GONE, and the field then points to the new
	 * view.
	 */
	private void refreshAdView() {
		if (adView.getVisibility() == View.GONE) {
			adView = AdManager.loadBannerAd(this, adContainer);
		}
	}

	/**
	 * The balloons run for any player; the achievement is unlocked only when the profile fragment
	 * holds a signed-in account.
	 */
	private void unlockAchievement(@NonNull BoardType boardType) {
		startBalloonAnimation();

		String achievementId = GamesHelper.getAchievementName(this, boardType);

		// Proceed if player is signed in to Google
		if (profileFragment.getAccount() != null) {
			Games
					.getAchievementsClient(this, profileFragment.getAccount())
					.unlock(achievementId);
		}
	}

	/**
	 * The same menu fragment instance is reused, with its arguments replaced so it receives the
	 * current board index.
	 */
	private void showMenuFragment(ChooseGameFragment.BoardAction action) {
		Bundle args = new Bundle();
		args.putInt("BoardIndex", boardIndex);
		menuFragment.setArguments(args);
		showFragment(menuFragment, action);
	}

	private void animateBalloon(@NonNull View view, float startX, int startY, long duration, int startBalloonOffset) {
		// Horizontal position stays fixed at startX while the view moves from its own position to
		// startY, which is negative: on a 1920 px tall screen it rises 2420 px and ends off
		// screen.
		TranslateAnimation animation =
				new TranslateAnimation(Animation.ABSOLUTE, startX, Animation.ABSOLUTE, startX,
						Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, startY);

		animation.setDuration(duration);
		animation.setStartOffset(startBalloonOffset);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Hides the balloon so it does not reappear at its layout position once the
				// animation has finished.
				view.setVisibility(View.GONE);
			}
		});
		view.startAnimation(animation);
	}
}
