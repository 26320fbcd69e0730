/*
 * Paints the HUD through MatchEngine into two fixed-size bitmaps and stretches the one that
 * matches the view's orientation over the whole view. NinjaSoccer.refreshHud calls refresh every
 * 50 ms. refresh compares the goal total and gameOver with the values from its previous call, so
 * each goal vibrates once and a finished match is saved once. Touches write their state into
 * NinjaSoccer and MatchEngine statics for the game loop to read later, and focus changes post the
 * pause, resume and music tasks.
 */
package com.rensario.android.candylib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.rensario.android.ninjasoccer_f.R;

/**
 * The view over the GL view: shows the HUD that MatchEngine paints, turns touches into its input,
 * and posts the game's steps at the moments they belong to.
 */
public class GameView extends View {
	/**
	 * Static so that the task classes can reach the activity without holding it; the most recently
	 * built GameView sets it.
	 */
	static NinjaSoccer activity;

	/** The HUD for a landscape view (topCanvas) and for a portrait one (bottomCanvas). */
	private final Bitmap top = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
	private final Bitmap bottom = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
	private final String title;
	private float lastX;
	private float lastY;
	private int goals;
	private int gameOver;

	public GameView(NinjaSoccer game) {
		super(game);
		activity = game;
		title = game.getString(R.string.game_title);
		MatchEngine.topCanvas = new Canvas(top);
		MatchEngine.bottomCanvas = new Canvas(bottom);
		MatchEngine.digitsBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.digits);
		MatchEngine.vsBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.vs);
		MatchEngine.hudBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.hud);
	}

	/** Repaints the HUD, and marks a goal and the end of a match. */
	void refresh() {
		top.eraseColor(0);
		bottom.eraseColor(0);
		MatchEngine.drawHud(title);
		// Compared with the total from the previous refresh, so a goal vibrates exactly once; when
		// the total drops back on a reset, nothing vibrates.
		if (MatchEngine.goalsScored[0] + MatchEngine.goalsScored[1] > goals)
			post(new VibrationTask(this));
		goals = MatchEngine.goalsScored[0] + MatchEngine.goalsScored[1];
		// Posts the save only on the change into state 2, not on every refresh while it stays at
		// 2.
		if (MatchEngine.gameOver == 2 && gameOver != 2)
			post(new SaveProgressTask(this));
		gameOver = MatchEngine.gameOver;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A null source rect takes the whole bitmap and scales it to the view's size.
		canvas.drawBitmap(getWidth() > getHeight() ? top : bottom, null, new Rect(0, 0, getWidth(), getHeight()), null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// on the menu screen a touch opens the menu, and is no input for the next match
		if (NinjaSoccer.screenMode == 1) {
			if (event.getActionMasked() == MotionEvent.ACTION_UP)
				post(new ShowMenuTask(this));
			return true;
		}
		// HUD pixels per view pixel
		float scale = (getWidth() > getHeight() ? 480f : 320f) / getWidth();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			NinjaSoccer.touchEvent = 0;
			MatchEngine.pressedButton = 1;
			break;
		case MotionEvent.ACTION_MOVE:
			// across the rows steers them, along them spins them
			MatchEngine.inputFlingX = (int)((event.getX() - lastX) * scale);
			MatchEngine.inputFlingY = (int)((event.getY() - lastY) * scale);
			// a finger that moves flicks: it holds no button
			if (MatchEngine.inputFlingX != 0 || MatchEngine.inputFlingY != 0)
				MatchEngine.pressedButton = 0;
			break;
		case MotionEvent.ACTION_UP:
			NinjaSoccer.touchEvent = 1;
			break;
		}
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// The music follows focus, so another window or dialog taking focus stops it, and
		// regaining focus starts it again.
		if (hasWindowFocus) {
			post(new GameResumeTask(this));
			post(new PlayMusicTask(this));
		} else {
			post(new GamePauseTask(this));
			post(new StopMusicTask(this));
		}
	}
}
