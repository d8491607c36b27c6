/*
 * Exercises FreqBarView3 through its public methods: band configuration, frequency clamping and
 * snapping, touch drags with listener calls, and drawing across detach and reattach. The cursor's
 * position is never read from the view; cursorX renders the bar and finds it by colour. Each test
 * gets a fresh activity and bar from setUp, and tests that draw or touch call show first so the
 * bar is 800 by 60 px.
 */
package com.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreqBarView3Test {
	private static final int CURSOR = 0xFFFF2020; // the placeholder cursor's colour

	private Activity activity;
	private FreqBarView3 bar;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		bar = new FreqBarView3(activity);
		bar.setBackground(new ColorDrawable(0xFF202040));
	}

	private void show() {
		activity.setContentView(bar, new ViewGroup.LayoutParams(800, 60));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The x on which the cursor bitmap is centred, or -1 where none is drawn. */
	private int cursorX() {
		// createBitmap rejects a zero size, so the bar must have been laid out by show at least
		// once.
		Bitmap bitmap = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
		bar.draw(new Canvas(bitmap));
		int first = -1, last = -1;
		for (int i = 0; i < bitmap.getWidth(); i++) {
			// Only row 5 is scanned and only exact colour matches count; for matches from 390 to
			// 402 the result is (390 + 402) / 2 = 396.
			if (bitmap.getPixel(i, 5) == CURSOR) {
				if (first < 0) first = i;
				last = i;
			}
		}
		return first < 0 ? -1 : (first + last) / 2;
	}

	private void touch(int action, float x) {
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 30, 0));
	}

	/**
	 * setConf comes first because where setFreq snaps and clamps depends on the band.
	 */
	private void assertBand(int rmin, int rmax, int step, boolean amFlag, int level, int value, int x) {
		bar.setConf(rmin, rmax, step, amFlag);
		bar.setFreq(value);
		assertEquals(level, bar.getBackground().getLevel());
		assertEquals(value, bar.getFreq());
		assertEquals(x, cursorX());
	}

	@Test
	public void setConfPicksScaleAndBackgroundLevel() {
		show();
		assertBand(522000, 1620000, 9000, true, 3, 1116000, 396);
		assertBand(87500000, 108000000, 100000, false, 0, 97800000, 400);
		// Moving the lower edge to 87.6 MHz keeps level 0 and x 400, so both bands are drawn on
		// the same scale.
		assertBand(87600000, 108000000, 100000, false, 0, 97800000, 400);
		// The two narrower bands share level 1, and the 65 to 108 MHz span gets level 2.
		assertBand(65000000, 74000000, 10000, false, 1, 70000000, 220);
		assertBand(76000000, 90000000, 100000, false, 1, 80000000, 455);
		assertBand(65000000, 108000000, 30000, false, 2, 98700000, 567);
	}

	@Test
	public void setFreqClampsAndSnapsToStep() {
		show();
		bar.setConf(87500000, 108000000, 50000, false);
		// 98.73 MHz is 224.6 steps of 50 kHz above 87.5 MHz; the expected 98700000 is the step
		// below, not the nearer 98750000.
		bar.setFreq(98730000);
		assertEquals(98700000, bar.getFreq());
		assertEquals(426, cursorX());
		bar.setFreq(80000000);
		assertEquals(87500000, bar.getFreq());
		bar.setFreq(120000000);
		assertEquals(108000000, bar.getFreq());
	}

	@Test
	public void wideBandSnapsToItsOwnGrid() {
		// No show here: setFreq and getFreq work before any layout.
		bar.setConf(65000000, 108000000, 30000, false);
		// Pairs of {input, expected}. Values between 74 and 87.5 MHz go to an edge, 77 MHz down
		// and 85 MHz up, and 98.73 MHz gives 98.7 MHz rather than the 98.72 MHz that 30 kHz steps
		// from 65 MHz would reach.
		int[][] cases = {{60000000, 65000000}, {66040000, 66020000}, {74000000, 74000000},
				{77000000, 74000000}, {85000000, 87500000}, {98730000, 98700000}, {120000000, 108000000}};
		for (int[] c : cases) {
			bar.setFreq(c[0]);
			assertEquals(c[1], bar.getFreq());
		}
	}

	@Test
	public void dragTunesAndCallsListener() {
		show();
		bar.setConf(87500000, 108000000, 100000, false);
		List<String> calls = new ArrayList<>();
		bar.setOnFreqBarChangeListener(new FreqBarView3.OnFreqBarChangeListener() {
			public void onStartTrackingTouch(FreqBarView3 b) { calls.add("start"); }
			public void onMoveTrackingTouch(FreqBarView3 b) { calls.add("move " + b.getFreq()); }
			public void onStopTrackingTouch(FreqBarView3 b) { calls.add("stop"); }
		});
		touch(MotionEvent.ACTION_DOWN, 400);
		touch(MotionEvent.ACTION_MOVE, 400);
		touch(MotionEvent.ACTION_UP, 400);
		touch(MotionEvent.ACTION_CANCEL, 400);
		// DOWN only starts, MOVE alone reports a frequency, and both UP and a later CANCEL report
		// a stop; x 400 tunes to 97.7 MHz, though setFreq(97800000) drew the cursor at x 400.
		assertEquals(List.of("start", "move 97700000", "stop", "stop"), calls);
		// The cursor follows the tuned 97.7 MHz, so it sits at 397, not at the touch x.
		assertEquals(397, cursorX());
	}

	@Test
	public void dragWithoutListenerClampsToBand() {
		show();
		bar.setConf(87500000, 108000000, 100000, false);
		// No listener is set, so a drag must work without one; x 0 clamps to the band's lower
		// edge.
		touch(MotionEvent.ACTION_DOWN, 0);
		touch(MotionEvent.ACTION_MOVE, 0);
		touch(MotionEvent.ACTION_UP, 0);
		assertEquals(87500000, bar.getFreq());
	}

	@Test
	public void cursorDrawnAtFreqSetBeforeLayoutReleasedOnDetachAndBackOnReattach() {
		bar.setConf(87500000, 108000000, 100000, false);
		bar.setFreq(98700000);
		show();
		assertEquals(426, cursorX());
		// Replacing the content detaches the bar; drawing it directly then shows no cursor in row
		// 5.
		activity.setContentView(new android.view.View(activity));
		assertEquals(-1, cursorX());
		show();
		assertEquals(426, cursorX());
	}
}
