/*
 * Assembles a vertical screen holding a FreqBarView3 with a four-colour level background over a
 * styled RoundProgressBar, drags across the bar, sets new values on both and saves the whole
 * window as a PNG. The main looper is idled once so the views have a size before touches are sent,
 * and again so the new values are painted before drawing.
 */
package com.android.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import com.android.launcherjy1.R;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** An app's use of both views: run by `mvn -q test -Dtest=Example`, it writes target/example.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Example {
	@Test
	public void run() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout screen = new LinearLayout(activity);
		screen.setOrientation(LinearLayout.VERTICAL);

		// The app gives the bar its scale background: one plain colour a level, as setConf picks it.
		LevelListDrawable scales = new LevelListDrawable();
		// Levels 0 to 3, each mapped only to itself, so the bar's background level selects exactly
		// one colour.
		int[] colours = {0xFF1E3A5F, 0xFF2E5E3A, 0xFF5F4B1E, 0xFF4B2E5F};
		for (int level = 0; level < colours.length; level++) {
			scales.addLevel(level, level, new ColorDrawable(colours[level]));
		}
		FreqBarView3 bar = new FreqBarView3(activity);
		bar.setBackground(scales);
		bar.setOnFreqBarChangeListener(new FreqBarView3.OnFreqBarChangeListener() {
			public void onStartTrackingTouch(FreqBarView3 b) { System.out.println("start " + b.getFreq()); }
			public void onMoveTrackingTouch(FreqBarView3 b) { System.out.println("move " + b.getFreq()); }
			public void onStopTrackingTouch(FreqBarView3 b) { System.out.println("stop " + b.getFreq()); }
		});
		// The FM band is 87.5 to 108 MHz in 100 kHz steps with amFlag false, which the tests
		// expect to set background level 0.
		bar.setConf(87500000, 108000000, 100000, false);
		bar.setFreq(98700000);
		screen.addView(bar, LinearLayout.LayoutParams.MATCH_PARENT, 60);

		// The ring as a layout would style it.
		RoundProgressBar ring = new RoundProgressBar(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.roundColor, "#cccccc")
				.addAttribute(R.attr.roundProgressColor, "#2a7ab0")
				.addAttribute(R.attr.roundWidth, "12dp")
				.addAttribute(R.attr.max, "200")
				.addAttribute(R.attr.style, "STROKE")
				.build());
		screen.addView(ring, 200, 200);
		activity.setContentView(screen);
		// Runs layout; before it getWidth is 0 and every touch below would land at x 0.
		shadowOf(Looper.getMainLooper()).idle();

		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < actions.length; i++) {
			// Math.min holds the last two events at the right edge, so for an 800 px wide bar x
			// runs 0, 200, 400, 600, 800, 800 and the UP lands where the last MOVE left off.
			float x = Math.min(i, 4) * bar.getWidth() / 4f;
			bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], x, 30, 0));
		}
		// Replaces whatever the drag chose; 101.1 MHz is 136 steps of 100 kHz above 87.5 MHz, so
		// it lies on the grid.
		bar.setFreq(101100000);
		ring.setProgress(130);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("frequency " + bar.getFreq() + ", progress 130 of 200");

		View root = activity.getWindow().getDecorView();
		// Native graphics mode makes this draw real pixels; the bitmap matches the laid-out decor
		// view, which holds both views.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/example.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
