/*
 * Hosts the navigation drawer shared by the game's screens, whose header swaps between a guest
 * view and a signed-in view with name, score, world ranking and photo. setupDrawer must run after
 * the subclass has set its content view, because it looks up the drawer, menu and header widgets
 * that every later call writes to. Menu selections and the header sign-in button are routed
 * through onNavigationItemSelected and onClick, and sign-in and sign-out are left to subclasses
 * through two abstract hooks. The signed-in account is kept in a static field that subclasses read
 * and replace.
 */
package com.lge.pegsolitaire.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import br.com.lge.widget.CircleImageView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.games.Games;
import com.google.android.material.navigation.NavigationView;
import com.lge.pegsolitaire.board.BoardInfo;
import com.lge.pegsolitaire.extensions.SignInButtonKt;
import com.lge.pegsolitaire.prefs.PrefsManager;
import com.lge.pegsolitaire.v2.R;

import java.util.Locale;

public abstract class BaseDrawerActivity extends AppCompatActivity implements
		NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
	/**
	 * Static, so every instance and subclass sees the same account; null means no signed-in
	 * player, which disables the ranking and achievements entries.
	 */
	public static GoogleSignInAccount currentAccount;
	protected DrawerLayout drawerLayout;
	private NavigationView navigationView;
	private CircleImageView userPhotoView;
	private TextView userNameView;
	private TextView userScoreView;
	private TextView worldRankingView;
	private SignInButton signInButton;

	/**
	 * Leaderboard and achievement screens both use request code 5001, so a subclass's
	 * onActivityResult can treat them as one case.
	 */
	private void launchLeaderboard(Intent intent) {
		startActivityForResult(intent, 5001);
	}

	private void launchAchievements(Intent intent) {
		startActivityForResult(intent, 5001);
	}

	@Nullable
	public GoogleSignInAccount getCurrentAccount() {
		return currentAccount;
	}

	/**
	 * Must be called once, after setContentView; showScore, showGuestDrawer and
	 * showConnectedDrawer rely on the views it assigns.
	 */
	protected void setupDrawer() {
		drawerLayout = findViewById(R.id.drawerLayout);
		navigationView = findViewById(R.id.navigationView);
		navigationView.setNavigationItemSelectedListener(this);

		View header = navigationView.getHeaderView(0);
		signInButton = header.findViewById(R.id.sign_in_button_header);
		userNameView = header.findViewById(R.id.user_name);
		userScoreView = header.findViewById(R.id.user_score);
		worldRankingView = header.findViewById(R.id.world_ranking);
		userPhotoView = header.findViewById(R.id.user_photo);

        /* Customize google button text */
		SignInButtonKt.setButtonText(signInButton, getString(R.string.login_sign_in_google));
		signInButton.setOnClickListener(this);

		// Open Drawer if it's the first time running the application
		PrefsManager prefs = PrefsManager.getInstance();
		// Defaults to true, so on a fresh install the flag is read as first run.
		boolean appFirstRun = prefs.getBoolean("appFirstRunPref", true);
		if (appFirstRun) {
			// The flag is stored as false before the delayed open, so the drawer opens
			// automatically only on the first setup, even if the activity is recreated within the
			// one-second delay.
			prefs.putBoolean("appFirstRunPref", false);
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					drawerLayout.openDrawer(Gravity.START);
				}
			}, 1000);
		}
	}

	/**
	 * Locale.US keeps ASCII digits in the number, e.g. 1234 becomes "1234 pts".
	 */
	protected void showScore(long value) {
		userScoreView.setText(String.format(Locale.US, "%d pts", value));
	}

	/**
	 * Always returns true, so the selected entry is treated as handled; unchecking it keeps no
	 * entry highlighted when the drawer is reopened.
	 */
	@Override
	public boolean onNavigationItemSelected(@NonNull MenuItem item) {
		item.setChecked(false);

		switch (item.getItemId()) {
			case R.id.mn_ranking:
				GoogleSignInAccount account = currentAccount;
				// Without an account the Games clients cannot be built, so a short message is
				// shown instead; the leaderboard intent is fetched asynchronously and launched
				// only on success.
				if (null != account) {
					Games.getLeaderboardsClient(this, account)
							.getLeaderboardIntent(getString(R.string.leaderboard_peg_solitaire_score_ranking))
							.addOnSuccessListener(this::launchLeaderboard);
				} else {
					Toast.makeText(this, getString(R.string.st_no_internet_connection), Toast.LENGTH_SHORT).show();
				}
				break;

			case R.id.mn_achievements:
				GoogleSignInAccount account2 = currentAccount;
				if (null != account2) {
					Games.getAchievementsClient(this, account2)
							.getAchievementsIntent()
							.addOnSuccessListener(this::launchAchievements);

				} else {
					Toast.makeText(this, getString(R.string.st_no_internet_connection), Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.mn_logout:
				onSignOutRequested();
				break;

			case R.id.mn_invite_friends:
				// The store link is appended directly to the invite text, which the chooser then
				// hands to any app that accepts plain text.
				String message =
						getString(R.string.message_invite_friends) + "https://store.example/app";
				Intent send = new Intent(Intent.ACTION_SEND);
				send.setType("text/plain");
				send.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.try_peg_solitaire_for_android));
				send.putExtra(Intent.EXTRA_TEXT, message);
				Intent shareIntent = Intent.createChooser(send, getString(R.string.invite_friends));
				shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(shareIntent);
				break;

			case R.id.mn_rate:
				String url = "https://store.example/app";
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				break;

			case R.id.mn_disclaimer:
				startActivity(new Intent(this, DisclaimerActivity.class));
				break;

			case R.id.mn_more_apps:
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.lg_google_play_link))));
				break;
		}

		// Logout leaves the drawer open so the header can switch to the guest view while the user
		// still sees it; every other entry closes it.
		if (item.getItemId() != R.id.mn_logout) {
			drawerLayout.closeDrawers();
		}
		return true;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.sign_in_button_header) {
			onSignInClicked();
		}
	}

	protected abstract void onSignInClicked();

	protected abstract void onSignOutRequested();

	/**
	 * Swaps in the guest menu and shows the locally stored best score, defaulting to 0 pts, then
	 * hides the ranking and shows the sign-in button again.
	 */
	public void showGuestDrawer() {
		navigationView.getMenu().clear();
		navigationView.inflateMenu(R.menu.drawer_guest);
		userNameView.setText(R.string.login_guest_name);
		showScore(PrefsManager.getInstance().getLongOrDefault("PersonalBestScoreSharedPreferences", 0L));
		worldRankingView.setVisibility(View.GONE);
		userPhotoView.setImage(ContextCompat.getDrawable(getApplicationContext(), R.drawable.default_user));
		signInButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Swaps in the signed-in menu and fills the header from the profile's title, description and
	 * thumbnail.
	 */
	protected void showConnectedDrawer(@NonNull BoardInfo userProfile) {
		navigationView.getMenu().clear();
		navigationView.inflateMenu(R.menu.drawer_connected);
		userNameView.setText(userProfile.getTitle());

		// With a null description the score line keeps whatever text it already had.
		if (userProfile.getDescription() != null) {
			userScoreView.setText(String.format(Locale.US, "%s pts", userProfile.getDescription()));
		}

		PrefsManager prefs = PrefsManager.getInstance();
		long ranking = prefs.getLong("COLLECTION_PUBLIC");
		String rankingValue;
		// A stored ranking of 12 is shown as "12º"; zero or a missing value shows "_".
		if (ranking > 0) {
			rankingValue = ranking + "º";
		} else {
			rankingValue = "_";
		}

		worldRankingView.setText(rankingValue);
		worldRankingView.setVisibility(View.VISIBLE);
		userPhotoView.setImage(userProfile.getThumbnail());
		signInButton.setVisibility(View.GONE);
	}
}
