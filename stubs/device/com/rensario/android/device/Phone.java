// Stand-in for the phone: starts the launcher in Robolectric (the game's host here), lets its
// 300 ms pass, follows the intent it starts into the game, brings the GL surface up through Gpu,
// plays the user's actions at about 60 frames a second, and prints what the screen shows.
// Actions, separated by commas: tap | hold | release | fling DX DY | pick LABEL | menu NAME |
// back | focus on|off | type TEXT | wait FRAMES
package com.rensario.android.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rensario.android.candylib.MatchEngine;
import com.rensario.android.candylib.NinjaSoccer;
import com.rensario.android.ninjasoccer_f.NinjaSoccer_FREE;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public final class Phone {
	public static void main(String[] args) {
		System.setProperty("phone.actions", String.join(" ", args));
		Result result = new JUnitCore().run(Session.class);
		for (Failure failure : result.getFailures())
			System.out.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static final class Session {
		private ActivityController<NinjaSoccer> controller;
		private NinjaSoccer game;
		private View hud;
		private Gpu gpu;
		private int draws;

		@Test
		public void run() throws Exception {
			NinjaSoccer_FREE launcher = Robolectric.buildActivity(NinjaSoccer_FREE.class).setup().get();
			System.out.println("launcher shows: " + text(launcher.findViewById(android.R.id.content)));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			ShadowActivity.IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
			System.out.println("launcher started " + started.intent.getComponent().getClassName() + " for result "
					+ started.requestCode + ", test=" + started.intent.getStringExtra("test"));
			controller = Robolectric.buildActivity(NinjaSoccer.class, started.intent).setup();
			game = controller.get();
			System.out.println("NinjaSoccer started from the launcher");
			show();
			ViewGroup layout = (ViewGroup)((ViewGroup)game.findViewById(android.R.id.content)).getChildAt(0);
			hud = layout.getChildAt(1);
			gpu = new Gpu((GLSurfaceView)layout.getChildAt(0));
			gpu.create(hud.getWidth(), hud.getHeight());
			int loaded = 0;
			for (boolean model : NinjaSoccer.modelLoaded)
				loaded += model ? 1 : 0;
			System.out.println(loaded + " of 12 models loaded, models ready: " + NinjaSoccer.modelsReady);
			show();
			// with the loading dialog gone, the game's window has the focus
			controller.windowFocusChanged(true);
			frames(1);
			System.out.println("frame drawn: " + draws + " draw calls");
			for (String action : System.getProperty("phone.actions", "").split(",")) {
				String[] words = action.trim().split("\\s+", 2);
				String rest = words.length > 1 ? words[1] : "";
				if (words[0].isEmpty())
					continue;
				System.out.println("> " + action.trim());
				act(words[0], rest);
				show();
			}
			if (game.isFinishing()) {
				System.out.println("NinjaSoccer finished with result " + shadowOf(game).getResultCode());
				shadowOf(launcher).receiveResult(started.intent, shadowOf(game).getResultCode(), null);
				System.out.println("launcher finished: " + launcher.isFinishing());
				return;
			}
			System.out.println("frame drawn: " + draws + " draw calls");
			System.out.println("screen: " + (NinjaSoccer.screenMode == 2 ? "match" : "menu") + ", time left "
					+ engine("matchTimer") + ", score " + engine("score") + ", goals " + MatchEngine.goalsScored[0]
					+ " - " + MatchEngine.goalsScored[1] + (MatchEngine.gameOver != 0 ? ", GAME OVER" : ""));
			Bitmap picture = Bitmap.createBitmap(hud.getWidth(), hud.getHeight(), Bitmap.Config.ARGB_8888);
			// the GL view's clear colour under the HUD
			picture.eraseColor(Color.rgb(89, 89, 0));
			hud.draw(new Canvas(picture));
			try (FileOutputStream out = new FileOutputStream("target/hud.png")) {
				picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("HUD written to target/hud.png");
		}

		private void act(String verb, String rest) throws Exception {
			String[] numbers = rest.split("\\s+");
			switch (verb) {
			case "tap":
				touch(MotionEvent.ACTION_DOWN, 0, 0);
				touch(MotionEvent.ACTION_UP, 0, 0);
				break;
			case "hold":
				touch(MotionEvent.ACTION_DOWN, 0, 0);
				break;
			case "release":
				touch(MotionEvent.ACTION_UP, 0, 0);
				break;
			case "fling":
				// a finger drawn over ten frames, then lifted
				int fastest = 0;
				touch(MotionEvent.ACTION_DOWN, 0, 0);
				for (int i = 1; i <= 10; i++) {
					touch(MotionEvent.ACTION_MOVE, Float.parseFloat(numbers[0]) * i / 10, Float.parseFloat(numbers[1]) * i / 10);
					frames(1);
					fastest = Math.max(fastest, MatchEngine.ballSpeeds[0]);
				}
				System.out.println("ball's top speed " + fastest + ", now at " + MatchEngine.ballXs[0] + "," + MatchEngine.ballYs[0]);
				touch(MotionEvent.ACTION_UP, Float.parseFloat(numbers[0]), Float.parseFloat(numbers[1]));
				break;
			case "pick":
				pick(ShadowDialog.getLatestDialog(), rest);
				break;
			case "menu":
				shadowOf(game).clickMenuItem(game.getResources().getIdentifier(rest, "string", game.getPackageName()));
				break;
			case "back":
				Dialog dialog = ShadowDialog.getLatestDialog();
				if (dialog != null && dialog.isShowing())
					dialog.onBackPressed();
				else
					game.onBackPressed();
				break;
			case "focus":
				controller.windowFocusChanged(rest.equals("on"));
				break;
			case "type":
				EditText field = ShadowDialog.getLatestDialog() == null ? null
						: find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class);
				if (field == null)
					System.out.println("no text field to type in");
				else
					field.setText(rest);
				break;
			case "wait":
				frames(Integer.parseInt(rest));
				return;
			default:
				System.out.println("unknown action: " + verb);
			}
			frames(1);
		}

		private void touch(int action, float dx, float dy) {
			long now = SystemClock.uptimeMillis();
			// Every touch lands at the HUD's centre plus the offset and goes straight to the HUD
			// view, and each event's down time is its own time, whereas a real gesture's events
			// share the time of its first touch.
			hud.dispatchTouchEvent(MotionEvent.obtain(now, now, action, hud.getWidth() / 2f + dx, hud.getHeight() / 2f + dy, 0));
		}

		/** Frames at about 60 a second; the phone's main thread runs in between. */
		private void frames(int count) throws InterruptedException {
			for (int i = 0; i < count; i++) {
				Thread.sleep(16);
				// Each frame is drawn on this thread after the main looper's clock has moved 16
				// ms, whereas a real GLSurfaceView draws on its own thread, apart from the main
				// thread.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
				draws = gpu == null ? 0 : gpu.frame();
			}
			shadowOf(Looper.getMainLooper()).idle();
		}

		private static void pick(Dialog dialog, String label) {
			if (dialog instanceof AlertDialog) {
				ListView list = ((AlertDialog)dialog).getListView();
				for (int i = 0; list != null && i < list.getCount(); i++)
					if (String.valueOf(list.getItemAtPosition(i)).equalsIgnoreCase(label)) {
						// The clicked row is a freshly made adapter view, not the row on screen
						// that a real tap would hit.
						list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
						return;
					}
			}
			for (View button : dialog.getWindow().getDecorView().getTouchables())
				if (button instanceof Button && ((Button)button).getText().toString().equalsIgnoreCase(label)) {
					button.performClick();
					return;
				}
			System.out.println("no \"" + label + "\" to pick");
		}

		private static <T extends View> T find(View view, Class<T> type) {
			if (type.isInstance(view))
				return type.cast(view);
			for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup)view).getChildCount(); i++) {
				T found = find(((ViewGroup)view).getChildAt(i), type);
				if (found != null)
					return found;
			}
			return null;
		}

		private static String text(View view) {
			TextView text = find(view, TextView.class);
			return text == null ? "" : text.getText().toString();
		}

		/** A value the HUD shows that MatchEngine keeps to itself. */
		private static Object engine(String name) throws ReflectiveOperationException {
			Field field = MatchEngine.class.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(null);
		}

		/** The activity in front and any dialog over it. */
		private void show() {
			Dialog dialog = ShadowDialog.getLatestDialog();
			String over = "";
			if (dialog instanceof AlertDialog && dialog.isShowing()) {
				CharSequence title = shadowOf((AlertDialog)dialog).getTitle();
				over = " under dialog" + (title.length() > 0 ? " \"" + title + "\"" : "") + ": " + shadowOf((AlertDialog)dialog).getMessage();
				ListView list = ((AlertDialog)dialog).getListView();
				for (int i = 0; list != null && i < list.getCount(); i++)
					over += " [" + list.getItemAtPosition(i) + "]";
				for (View button : dialog.getWindow().getDecorView().getTouchables())
					if (button instanceof Button && button.getVisibility() == View.VISIBLE)
						over += " (" + ((Button)button).getText() + ")";
			}
			System.out.println("screen: " + game.getClass().getSimpleName() + over);
		}
	}
}
