package com.rensario.android.candylib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v4.b.ObjLoader;
import android.view.ViewGroup;

import com.google.android.gms.internal.GameGlobals;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingTest {
	@Test
	public void opensOverTheGlViewAndLoadsAllTwelveModels() throws Exception {
		Game game = new Game();
		ViewGroup layout = (ViewGroup)game.activity.glView.getParent();
		// Child 1 of the GL view's parent is drawn after child 0, so the HUD view sits over the GL
		// view.
		assertSame(game.activity.gameView, layout.getChildAt(1));
		assertSame(game.activity, GameView.activity);
		assertTrue(NinjaSoccer.progressDialog.isShowing());

		game.gpu.create(320, 470);
		// The dialog counts models and reaches 12 before it closes.
		assertEquals(12, NinjaSoccer.progressDialog.getProgress());
		assertFalse(NinjaSoccer.progressDialog.isShowing());
		assertTrue(NinjaSoccer.modelsReady);
	}

	@Test
	public void cancelSkipsTheRestAndShowsTheLoadError() throws Exception {
		Game game = new Game();
		CountDownLatch thirdModel = new CountDownLatch(1);
		CountDownLatch canceled = new CountDownLatch(1);
		int[] uploads = new int[1];
		// two uploads a model; hold the GL thread at the third model's first
		game.gpu.onUpload = () -> {
			// With two uploads a model, models one and two take uploads 1 to 4, so upload 5 is the
			// third model's first.
			if (++uploads[0] == 5) {
				thirdModel.countDown();
				try {
					canceled.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
			}
		};
		game.gpu.surface(320, 470);
		// The cancel must land while the GL thread is held, otherwise more models would load first
		// and the count of 6 would not hold; the ten-second waits keep a stuck thread from hanging
		// the test.
		thirdModel.await(10, TimeUnit.SECONDS);
		NinjaSoccer.progressDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Lets the main thread handle the cancel before the GL thread is released.
		Game.idle();
		canceled.countDown();
		game.gpu.finish();
		Game.idle();

		// Six uploads: the held third model finishes its second one, and models four to twelve are
		// skipped.
		assertEquals(6, uploads[0]);
		assertFalse(NinjaSoccer.modelsReady);
		assertEquals(game.activity.getString(GameGlobals.loadErrorTitle), shadowOf(game.dialog()).getTitle());
		assertEquals(game.activity.getString(GameGlobals.loadErrorMessage), shadowOf(game.dialog()).getMessage());
	}

	@Test
	public void aFailedLastModelLeavesTheModelsNotReady() throws Exception {
		Game game = new Game();
		int[] uploads = new int[1];
		// two uploads a model: the twelfth model's first one fails
		game.gpu.onUpload = () -> {
			// Eleven models take 22 uploads, so upload 23 is the twelfth model's first.
			if (++uploads[0] == 23)
				throw new IllegalStateException("upload failed");
		};
		game.gpu.create(320, 470);

		assertFalse(NinjaSoccer.modelsReady);
		assertEquals(game.activity.getString(GameGlobals.loadErrorTitle), shadowOf(game.dialog()).getTitle());
	}

	@Test
	public void aFrameDrawsThePitchAndModelsOnlyOnceTheyAreReady() throws Exception {
		Game game = new Game();
		// Before the models are ready, a frame makes no draw call but still clears.
		assertEquals(0, game.gpu.frame());
		assertEquals("glClear", game.gpu.calls.get(1)[0]);

		game.gpu.create(320, 470);
		game.gpu.frame();
		assertEquals(12, count(game.gpu.calls, "glDrawArrays"));
		// the ball, the six shadows, the two goals and the flag
		assertEquals(10, count(game.gpu.calls, "glDrawElements"));

		// the ball where the match has it: its y across the pitch, its x along it to the goals
		MatchEngine.ballXs[0] = 400;
		MatchEngine.ballYs[0] = 100;
		game.gpu.frame();
		List<Object> ball = new ArrayList<Object>();
		for (Object[] call : game.gpu.calls)
			if (call[0].equals("glTranslatef") && call[2].equals(0.8f))
				ball.add(List.of(call[1], call[3]));
		assertEquals(List.of(List.of(6f, 16f)), ball);
	}

	@Test
	public void objFacesAreGroupedByMaterialAndFanned() throws Exception {
		Game game = new Game();
		// ObjLoader uploads through GameGlobals.gl, so pointing it at the proxy and clearing the
		// log leaves only the loader's calls.
		GameGlobals.gl = game.gpu.gl;
		game.gpu.calls.clear();
		PartGroup group = ObjLoader.load("two.obj");

		assertEquals(2, group.parts.size());
		Material red = ((Mesh)group.parts.get(0)).material;
		assertArrayEquals(new float[] { 1, 0, 0, 1 }, red.diffuse, 0);
		assertEquals(20, red.shininess[0], 0);
		assertArrayEquals(new float[] { 0, 0, 0.5f, 1 }, ((Mesh)group.parts.get(1)).material.ambient, 0);
		// bytes uploaded: red's 4 + 3 corners of 32 bytes and 3 triangles of 6, blue's 3 and 1
		List<Object> sizes = new ArrayList<Object>();
		for (Object[] call : game.gpu.calls)
			if (call[0].equals("glBufferData"))
				sizes.add(call[2]);
		// Each material uploads its vertices and then its indices, red before blue; fanning gives
		// a quad two triangles and a triangle one, so red's quad and triangle make 3.
		assertEquals(List.of(7 * 32, 3 * 6, 3 * 32, 6), sizes);
	}

	private static int count(List<Object[]> calls, String name) {
		int count = 0;
		for (Object[] call : calls)
			if (call[0].equals(name))
				count++;
		return count;
	}
}
