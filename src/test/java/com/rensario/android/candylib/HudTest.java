/*
 * Paints the portrait HUD through GameView.refresh and reads the result from GameView's private
 * bottom field. It then checks colour and alpha at fixed pixels, first before kickoff and then
 * after a kickoff with the match timer lowered. A second test leaves the match untouched until the
 * demo starts, and checks that one touch ends the demo and restores the full timer.
 */
package com.rensario.android.candylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HudTest {
	@Test
	public void theOverlayShowsTheBarsMinimapScoreAndBanners() throws Exception {
		Game game = Game.match("5 a side");
		Bitmap hud = hud(game);
		// the time bar full, the foul bar, the ball mid-frame on the minimap, the VS banner before kickoff
		assertEquals(200, Color.red(hud.getPixel(55, 25)), 60);
		assertTrue(Color.blue(hud.getPixel(35, 60)) > Color.red(hud.getPixel(35, 60)));
		// OR-ing in 0xFF000000 forces full alpha, so only the RGB of the minimap ball is compared.
		assertEquals(Color.RED, hud.getPixel(41, 119) | 0xFF000000);
		assertTrue(Color.alpha(hud.getPixel(100, 155)) == 255);
		assertTrue(inked(hud, 185, 70, 290, 88));

		// The full timer is 3000, as the demo test below shows, so 600 leaves the bar at one
		// fifth.
		Game.engine("matchTimer", 600);
		game.touch(MotionEvent.ACTION_DOWN, 0, 0);
		game.touch(MotionEvent.ACTION_UP, 0, 0);
		game.steps(1);
		hud = hud(game);
		// the time bar down to a fifth over its grey track, the banner gone
		assertEquals(Color.red(hud.getPixel(55, 25)), Color.blue(hud.getPixel(55, 25)));
		assertEquals(0, Color.alpha(hud.getPixel(100, 155)));
	}

	@Test
	public void untouchedTheDemoStartsAndATouchEndsIt() throws Exception {
		Game game = Game.match("5 a side");
		game.steps(30);
		assertEquals(1, Game.engine("autoPlayFlags"));
		assertEquals(2, MatchEngine.gameStage);
		game.touch(MotionEvent.ACTION_DOWN, 0, 0);
		game.steps(1);
		assertEquals(0, Game.engine("autoPlayFlags"));
		assertEquals(0, MatchEngine.gameStage);
		assertEquals(3000, Game.engine("matchTimer"));
	}

	/** The portrait HUD as the last refresh painted it. */
	private static Bitmap hud(Game game) throws ReflectiveOperationException {
		game.activity.gameView.refresh();
		Field field = GameView.class.getDeclaredField("bottom");
		field.setAccessible(true);
		return (Bitmap)field.get(game.activity.gameView);
	}

	/**
	 * Scans the half-open box [left, right) by [top, bottom) and stops at the first pixel with any
	 * alpha; an empty box gives false.
	 */
	private static boolean inked(Bitmap hud, int left, int top, int right, int bottom) {
		for (int x = left; x < right; x++)
			for (int y = top; y < bottom; y++)
				if (Color.alpha(hud.getPixel(x, y)) != 0)
					return true;
		return false;
	}
}
