/*
 * Builds the game the way a player reaches it: the launcher activity runs, the intent it starts is
 * captured and replayed into a NinjaSoccer controller, and a Gpu wraps the GL view. The static
 * factories build on each other: loaded adds the surface and focus, match adds a menu tap and a
 * mode pick, and kickedOff adds one more tap and frame. Every interaction ends with idle, so
 * posted tasks and dialogs settle before the next assertion.
 */
package com.rensario.android.candylib;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.rensario.android.device.Gpu;
import com.rensario.android.ninjasoccer_f.NinjaSoccer_FREE;

import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The game as the launcher starts it, on the stand-in GPU, for the tests. */
final class Game {
	final ActivityController<NinjaSoccer> controller;
	final NinjaSoccer activity;
	final Gpu gpu;

	/** Started as the launcher starts it; its surface is not up yet. */
	Game() throws Exception {
		// the statics outlive an activity, as in a phone's process: no finger left down by an earlier test
		MatchEngine.pressedButton = 0;
		NinjaSoccer_FREE launcher = Robolectric.buildActivity(NinjaSoccer_FREE.class).setup().get();
		// Advances the main looper by 300 ms, so anything the launcher posts or delays runs before
		// its started activity is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		Intent intent = shadowOf(launcher).getNextStartedActivityForResult().intent;
		controller = Robolectric.buildActivity(NinjaSoccer.class, intent).setup();
		activity = controller.get();
		gpu = new Gpu(activity.glView);
	}

	/** Started, with its surface up and its models loaded. */
	static Game loaded() throws Exception {
		Game game = new Game();
		// The surface is 320 by 470, and touch's base point of 160, 235 is its middle.
		game.gpu.create(320, 470);
		// with the loading dialog gone, the game's window has the focus
		game.controller.windowFocusChanged(true);
		idle();
		return game;
	}

	/** Started and in a match of the given mode, chosen from the menu. */
	static Game match(String mode) throws Exception {
		Game game = loaded();
		// On the menu screen a release posts ShowMenuTask, so this down and up pair opens the mode
		// dialog that pick then answers.
		game.touch(MotionEvent.ACTION_DOWN, 0, 0);
		game.touch(MotionEvent.ACTION_UP, 0, 0);
		game.pick(mode);
		// One frame lets the renderer act on the roundStarted flag set by onGameStart.
		game.steps(1);
		return game;
	}

	/** In a 5-a-side match, kicked off. */
	static Game kickedOff() throws Exception {
		Game game = match("5 a side");
		game.touch(MotionEvent.ACTION_DOWN, 0, 0);
		game.touch(MotionEvent.ACTION_UP, 0, 0);
		game.steps(1);
		return game;
	}

	/** Frames that each advance the match by one step. */
	void steps(int count) {
		for (int i = 0; i < count; i++) {
			// Cleared before every frame, which steps relies on so that each frame advances the
			// match.
			NinjaSoccer.waitUntil = 0;
			gpu.frame();
			idle();
		}
	}

	void touch(int action, float dx, float dy) {
		long now = SystemClock.uptimeMillis();
		// dx and dy are offsets from the middle point; a down and up at offset 0 is a tap, and
		// MOVE events with offsets give GameView its fling deltas.
		activity.gameView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 160 + dx, 235 + dy, 0));
		idle();
	}

	AlertDialog dialog() {
		return (AlertDialog)ShadowDialog.getLatestDialog();
	}

	/** Presses the button or list item of the dialog in front. */
	void pick(String label) {
		AlertDialog dialog = dialog();
		// List items are tried before buttons, so a label that appears in both presses the item.
		for (int i = 0; dialog.getListView() != null && i < dialog.getListView().getCount(); i++)
			if (label.equals(dialog.getListView().getItemAtPosition(i))) {
				dialog.getListView().performItemClick(null, i, i);
				idle();
				return;
			}
		// Ids -3, -2 and -1 are DialogInterface's BUTTON_NEUTRAL, BUTTON_NEGATIVE and
		// BUTTON_POSITIVE.
		for (int button = -3; button < 0; button++)
			if (dialog.getButton(button) != null && label.equals(dialog.getButton(button).getText().toString())) {
				dialog.getButton(button).performClick();
				idle();
				return;
			}
		throw new AssertionError("no " + label + " in " + shadowOf(dialog).getTitle());
	}

	/** A field MatchEngine keeps to itself. */
	static int engine(String name) throws ReflectiveOperationException {
		Field field = MatchEngine.class.getDeclaredField(name);
		field.setAccessible(true);
		// For an int array field it reads entry 0; otherwise it reads the int itself.
		return field.get(null) instanceof int[] ? ((int[])field.get(null))[0] : field.getInt(null);
	}

	/** Sets a field of MatchEngine's own, or ball 0's entry of one. */
	static void engine(String name, int value) throws ReflectiveOperationException {
		Field field = MatchEngine.class.getDeclaredField(name);
		field.setAccessible(true);
		if (field.get(null) instanceof int[])
			((int[])field.get(null))[0] = value;
		else
			field.setInt(null, value);
	}

	static void idle() {
		// Runs everything already due on the main looper without moving the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
