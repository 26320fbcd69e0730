/*
 * onCreate restores saved progress into the statics, primes MatchEngine, stacks GameView over the
 * GL view, loads the sounds, shows a loading dialog that only its Cancel button can close, and
 * starts FetchSettingsThread. While the activity is resumed, two self-rescheduling loops run on
 * the main-thread handler: updater repaints the HUD every 50 ms and timer ticks every 100 ms, and
 * onPause removes both. Every dialog opens through open, which keeps at most one on screen by way
 * of dialogOpen; the listeners that close a dialog clear that flag. Menu items and tasks posted
 * from GameView call back into the package-private methods here.
 */
package com.rensario.android.candylib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.google.android.gms.internal.GameGlobals;
import com.rensario.android.ninjasoccer_f.R;

/**
 * The game activity: a GL view that CandyRenderer draws the pitch on, with GameView's HUD over
 * it. The statics are the state that MatchEngine, CandyRenderer and the listeners share.
 */
public class NinjaSoccer extends Activity {
	/** Index of slotLookup and of the per-mode tables: selectedMode - 1. */
	public static int gameMode;
	/** 1 for 5 players a side, 2 for 11. */
	public static int selectedMode;
	/**
	 * 0 until a mode has been played; MenuDialog and the Retry menu item both test it against 0.
	 */
	public static int currentMode;
	/** 1 menu, 2 match. */
	public static int screenMode;
	public static int menuState;
	public static int menuVisible;
	public static int menuScroll;
	public static int menuTimer;
	public static int menuIndex;
	public static int menuCursor;
	/** 0 a touch went down, 1 it went up, -999 handled. */
	public static int touchEvent = -999;
	public static int quitRequested;
	/** Hand position + 1 of the card to play, 0 to clear the armed card, -1 none. */
	public static int selectedCard = -1;
	/**
	 * 1 on, 0 off; the sound list checks item 1 - soundEnabled, so item 0 means on.
	 */
	public static int soundEnabled = 1;
	/**
	 * Counts from 1: the controls list checks item controlMode - 1, and ControlPickListener stores
	 * which + 1.
	 */
	public static int controlMode = 1;
	/**
	 * Counts from 1 like controlMode; CameraPickListener writes it on every tap, so
	 * previousViewMode keeps the value from before the camera dialog opened.
	 */
	public static int viewMode = 1;
	public static final int overheadViewMode = 1;
	public static int selectedIndex;
	public static int requestState;
	public static int previousViewMode;
	public static int pendingControlMode;
	public static long waitUntil;
	/** Per mode: [0] the player's level, [1] the computer's, 0..8. */
	public static int[][] teamLevels = new int[2][2];
	/** Per side: cards 1..10, 99 an empty place. */
	public static int[][] cards = new int[2][8];
	public static int[] cardCounts = new int[2];
	public static int[] highScores = new int[2];
	public static int[] confirmedValues = new int[2];
	/**
	 * Twelve entries, matching the loading dialog's maximum of 12.
	 */
	public static boolean[] modelLoaded = new boolean[12];
	public static String[] serverEntries;
	public static boolean paused;
	public static boolean modelsReady;
	public static boolean loadCanceled;
	/**
	 * Set by open and cleared by the listeners that close a dialog; while it is true, open,
	 * showMenu and the deferred quit in timerTick all wait.
	 */
	public static boolean dialogOpen;
	public static ProgressDialog progressDialog;
	public static String playerName = "";
	public static String userKey = "";
	public static String encodedUserKey;
	public static String encodedUserKeyChecksum;
	public static String clientId;

	/**
	 * playSound's argument indexes this array through soundIds, so it ranges from 0 to 8.
	 */
	private static final int[] SOUNDS = { R.raw.sound0, R.raw.sound1, R.raw.sound2, R.raw.sound3, R.raw.sound4,
			R.raw.sound5, R.raw.sound6, R.raw.sound7, R.raw.sound8 };
	private static SoundPool soundPool;
	private static int[] soundIds = new int[SOUNDS.length];
	private static int musicId;
	/**
	 * Stream id of the current music loop, kept so that playMusic can stop the old loop before
	 * starting a new one and stopMusic can end it.
	 */
	private static int musicStream;

	GLSurfaceView glView;
	GameView gameView;
	EditText nameInput;
	int remoteSettingOne;
	int remoteSettingTwo;
	int remoteSettingThree;
	int remoteSettingFour;
	/**
	 * Main-thread handler for updater and timer; each run posts the next one, so one post in
	 * onResume starts a loop.
	 */
	private final Handler handler = new Handler();
	private final Runnable updater = new SoccerUpdater(this);
	private final Runnable timer = new SoccerTimerTask(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null when the intent carries no such extra.
		clientId = getIntent().getStringExtra("test");
		// Restores what writeProgress saved, falling back to 0 or the defaults when nothing was
		// stored.
		loadProgress();
		MatchEngine.buildTrigTables();
		MatchEngine.resetMatch();
		MatchEngine.refreshCards();
		// Starts on the menu screen, so GameView treats the first touch release as a request for
		// the menu.
		screenMode = 1;
		menuState = 70;
		menuVisible = 1;
		paused = false;
		modelsReady = false;
		dialogOpen = false;

		glView = new GLSurfaceView(this);
		// GLSurfaceView needs its renderer set before the view is resumed or its surface is used.
		glView.setRenderer(new CandyRenderer(this));
		gameView = new GameView(this);
		FrameLayout layout = new FrameLayout(this);
		layout.addView(glView);
		// A FrameLayout draws its children in the order they were added, so gameView draws over
		// glView.
		layout.addView(gameView);
		setContentView(layout);

		// At most four sounds at once, music included, all on the music stream.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		for (int i = 0; i < SOUNDS.length; i++)
			soundIds[i] = soundPool.load(this, SOUNDS[i], 1);
		musicId = soundPool.load(this, R.raw.music, 1);

		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMax(12);
		progressDialog.setTitle(getText(GameGlobals.loadingTitle));
		progressDialog.setMessage(getText(GameGlobals.loadingMessage));
		progressDialog.setIcon(GameGlobals.dialogIcon);
		// Back and outside touches cannot close it; only its Cancel button, with DismissListener,
		// ends it early.
		progressDialog.setCancelable(false);
		progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getText(android.R.string.cancel), new DismissListener(this));
		progressDialog.show();

		new FetchSettingsThread(this).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		glView.onResume();
		// One post of each starts both loops, since every run schedules the next.
		handler.post(updater);
		handler.post(timer);
	}

	@Override
	protected void onPause() {
		super.onPause();
		glView.onPause();
		// Without these removals both loops would keep repainting and ticking while the activity
		// is in the background.
		handler.removeCallbacks(updater);
		handler.removeCallbacks(timer);
	}

	@Override
	public void onBackPressed() {
		if (screenMode == 2) {
			// The quit is deferred: pendingAction is set only if the dialog actually opened, and
			// timerTick acts on it only after dialogOpen turns false again.
			if (open(new AlertDialog.Builder(this).setMessage(R.string.quit_match)
					.setPositiveButton(android.R.string.ok, new QuitDialogOk(this, this))
					.setNegativeButton(android.R.string.cancel, new CancelListener(this, this))) != null)
				MatchEngine.pendingAction = 1;
		} else {
			open(new AlertDialog.Builder(this).setMessage(R.string.exit_game)
					.setPositiveButton(android.R.string.ok, new ConfirmExitListener(this, this))
					.setNegativeButton(android.R.string.cancel, new CancelExitListener(this, this)));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		int[] items = { R.string.cards, R.string.retry, R.string.controls, R.string.camera, R.string.sound,
				R.string.help, R.string.ranking };
		// Each string resource id serves as both the item id and its title, which is how
		// onOptionsItemSelected and onPrepareOptionsMenu find the items.
		for (int item : items)
			menu.add(0, item, 0, item);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// a retry needs a mode that was played
		menu.findItem(R.string.retry).setVisible(currentMode != 0);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.string.cards:
			showCards();
			return true;
		case R.string.retry:
			gameView.post(new GameRetryTask(gameView));
			return true;
		case R.string.controls:
			// Starts the pick from the current mode, so pressing OK without tapping an item keeps
			// it.
			pendingControlMode = controlMode;
			open(new AlertDialog.Builder(this).setTitle(R.string.controls)
					.setSingleChoiceItems(R.array.control_names, controlMode - 1, new ControlPickListener(this))
					.setPositiveButton(android.R.string.ok, new ConfirmControlListener(this, this))
					.setNegativeButton(android.R.string.cancel, new CancelControlListener(this, this)));
			return true;
		case R.string.camera:
			// Kept because CameraPickListener changes viewMode on every tap, before OK or Cancel
			// is pressed.
			previousViewMode = viewMode;
			open(new AlertDialog.Builder(this).setTitle(R.string.camera)
					.setSingleChoiceItems(R.array.camera_names, viewMode - 1, new CameraPickListener(this))
					.setPositiveButton(android.R.string.ok, new ContinueDialogOk(this, this))
					.setNegativeButton(android.R.string.cancel, new CancelRestoreListener(this, this)));
			return true;
		case R.string.sound:
			open(new AlertDialog.Builder(this).setTitle(R.string.sound)
					.setSingleChoiceItems(R.array.sound_names, 1 - soundEnabled, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							soundEnabled = 1 - which;
							if (soundEnabled == 1)
								playMusic();
							else
								stopMusic();
						}
					})
					.setPositiveButton(android.R.string.ok, new ContinueDialogOk(this, this)));
			return true;
		case R.string.help:
			gameView.post(new ShowHelpTask(gameView));
			return true;
		case R.string.ranking:
			gameView.post(new ShowRankingTask(gameView));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/** Shows the dialog unless another one is open; null when it is not shown. */
	private AlertDialog open(AlertDialog.Builder builder) {
		// Every dialog is made non-cancelable, so back or an outside touch cannot close it without
		// going through its buttons.
		if (dialogOpen)
			return null;
		dialogOpen = true;
		return builder.setIcon(GameGlobals.dialogIcon).setCancelable(false).show();
	}

	void showMessage(Activity activity, String title, String message) {
		open(new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, new ContinueDialogOk(this, activity)));
	}

	/** Side 0's hand; the chosen card reaches MatchEngine as selectedCard. */
	private void showCards() {
		// One name per card held, cardCounts[0] in all; a card of value v reads entry v - 1 of
		// card_names.
		String[] names = new String[cardCounts[0]];
		for (int i = 0; i < names.length; i++)
			names[i] = getResources().getStringArray(R.array.card_names)[cards[0][i] - 1];
		open(new AlertDialog.Builder(this).setTitle(R.string.cards).setItems(names, new ItemUseListener(this, this))
				.setNegativeButton(android.R.string.cancel, new CancelDialogListener(this, this)));
	}

	void showMenu() {
		// Checks dialogOpen itself, because MenuDialog is shown as a fragment and not through
		// open.
		if (!dialogOpen)
			new MenuDialog().show(getFragmentManager(), "menu");
	}

	void onFirstOption() {
		selectedMode = 1;
		gameView.post(new GameStartTask(gameView));
	}

	void onSecondOption() {
		selectedMode = 2;
		gameView.post(new GameStartTask(gameView));
	}

	/** CandyRenderer's next frame starts the round in startMatch. */
	void onGameStart() {
		MatchEngine.roundStarted = 1;
		screenMode = 2;
	}

	/** selectedMode still holds the mode last played. */
	void onGameRetry() {
		onGameStart();
	}

	void onGameEnd() {
		quitRequested = 1;
	}

	void onGamePause() {
		paused = true;
	}

	void onGameResume() {
		paused = false;
	}

	void showHelp() {
		AlertDialog dialog = open(new AlertDialog.Builder(this).setTitle(R.string.help).setMessage(R.string.help_text)
				.setPositiveButton(android.R.string.ok, new ContinueDialogOk(this, this))
				.setNeutralButton(R.string.link, null));
		// dialog is null when another dialog blocked this one. Setting the button's own click
		// listener after show replaces the default handler, so the link button runs
		// OpenLinkListener without closing the dialog.
		if (dialog != null)
			dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new OpenLinkListener(this));
	}

	void showRanking() {
		// 1 marks the request as pending; if it is still 1 when the loading dialog goes away, the
		// unreachable message is shown, and otherwise serverEntries are listed.
		requestState = 1;
		LoadingScreen.showLoadingDialog(this, new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface loading) {
				if (requestState == 1)
					showMessage(NinjaSoccer.this, getString(R.string.ranking), getString(R.string.ranking_unreachable));
				else
					open(new AlertDialog.Builder(NinjaSoccer.this).setTitle(R.string.ranking).setItems(serverEntries, null)
							.setPositiveButton(android.R.string.ok, new ContinueDialogOk(NinjaSoccer.this, NinjaSoccer.this)));
			}
		});
	}

	/** After a new high score: the name entry, with what ServerCheckThread sends. */
	void showNameEntry() {
		// Records which mode's score is being entered and resets userKey and requestState for this
		// entry.
		selectedIndex = gameMode;
		userKey = "";
		requestState = 1;
		nameInput = new EditText(this);
		nameInput.setFilters(new InputFilter[] { new AlphanumericFilter() });
		// The title shows that mode's high score through the string's format argument.
		open(new AlertDialog.Builder(this).setTitle(getString(R.string.new_high_score, highScores[gameMode]))
				.setMessage(R.string.enter_name).setView(nameInput)
				.setPositiveButton(R.string.save, new NameSaveListener(this, this))
				.setNegativeButton(android.R.string.cancel, new CancelDialogListener(this, this)));
	}

	void saveProgress() {
		writeProgress(this, false);
	}

	private void loadProgress() {
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		// Keys are built from the mode or side index and the slot; for example, mode 1's computer
		// level is level1_1 and side 0's third card is card0_2, and writeProgress uses the same
		// keys.
		for (int i = 0; i < 2; i++) {
			teamLevels[i][0] = preferences.getInt("level" + i + "_0", 0);
			teamLevels[i][1] = preferences.getInt("level" + i + "_1", 0);
			highScores[i] = preferences.getInt("highScore" + i, 0);
			confirmedValues[i] = preferences.getInt("confirmed" + i, 0);
			for (int j = 0; j < 8; j++)
				cards[i][j] = preferences.getInt("card" + i + "_" + j, 0);
		}
		// The defaults match the field initializers, so a first run keeps controlMode, viewMode
		// and soundEnabled at 1.
		controlMode = preferences.getInt("controlMode", 1);
		viewMode = preferences.getInt("viewMode", 1);
		soundEnabled = preferences.getInt("soundEnabled", 1);
		playerName = preferences.getString("playerName", "");
	}

	/** Writes the progress; commit waits for the write, as before finishing. */
	static void writeProgress(NinjaSoccer game, boolean commit) {
		SharedPreferences.Editor editor = game.getPreferences(MODE_PRIVATE).edit();
		for (int i = 0; i < 2; i++) {
			editor.putInt("level" + i + "_0", teamLevels[i][0]);
			editor.putInt("level" + i + "_1", teamLevels[i][1]);
			editor.putInt("highScore" + i, highScores[i]);
			editor.putInt("confirmed" + i, confirmedValues[i]);
			for (int j = 0; j < 8; j++)
				editor.putInt("card" + i + "_" + j, cards[i][j]);
		}
		editor.putInt("controlMode", controlMode);
		editor.putInt("viewMode", viewMode);
		editor.putInt("soundEnabled", soundEnabled);
		editor.putString("playerName", playerName);
		if (commit)
			editor.commit();
		else
			editor.apply();
	}

	/** The HUD, every 50 ms while the game is in front. */
	static void refreshHud(NinjaSoccer game) {
		game.gameView.refresh();
		// Reschedules itself; onPause removes the pending run, which ends the loop.
		game.handler.postDelayed(game.updater, 50L);
	}

	/** The activity's own timed work: a dialog's deferred action once the dialog is closed. */
	static void timerTick(NinjaSoccer game) {
		// Counts ticks, one every 100 ms while the activity is resumed.
		menuTimer++;
		// pendingAction is cleared before posting, so GameEndTask is posted only once and never
		// while the quit dialog is still up.
		if (MatchEngine.pendingAction == 1 && !dialogOpen) {
			MatchEngine.pendingAction = 0;
			game.gameView.post(new GameEndTask(game.gameView));
		}
		game.handler.postDelayed(game.timer, 100L);
	}

	static String xorDecode(byte[] data) {
		return StartupLoader.xorDecode(data);
	}

	static void postTask(Runnable task) {
		// Goes through the most recently built GameView's activity, so a GameView must exist
		// first.
		GameView.activity.handler.post(task);
	}

	static void playSound(int sound) {
		// sound indexes SOUNDS (0..8): full volume on both channels, priority 1, no loop, normal
		// rate.
		soundPool.play(soundIds[sound], 1f, 1f, 1, 0, 1f);
	}

	/** The background music, in a loop. */
	static void playMusic() {
		if (soundEnabled == 1) {
			// Stopping the previous stream first keeps a second call from layering two loops; a
			// loop count of -1 repeats until stopped.
			soundPool.stop(musicStream);
			musicStream = soundPool.play(musicId, 0.5f, 0.5f, 0, -1, 1f);
		}
	}

	static void stopMusic() {
		soundPool.stop(musicStream);
	}

	static void startVibration() {
		((Vibrator)GameView.activity.getSystemService(VIBRATOR_SERVICE)).vibrate(100L);
	}
}
