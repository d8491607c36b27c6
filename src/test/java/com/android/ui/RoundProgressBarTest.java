/*
 * Checks RoundProgressBar by drawing it into a 100 x 100 bitmap and reading single pixels. The
 * checks cover attribute and default styling, the stroked arc with its end dot against the filled
 * sector, and the checks and redraw in setMax and setProgress. Each show replaces the activity's
 * content and lays the ring out at 100 x 100, centred on (50, 50).
 */
package com.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import com.android.launcherjy1.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoundProgressBarTest {
	/**
	 * Colour of the dot at the arc's end; no attribute sets it here.
	 */
	private static final int DOT = 0xFFD46320;

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/** A 100 px ring of width 10 (radius 42): blue ring, yellow progress, max 10. */
	private RoundProgressBar show(String style) {
		RoundProgressBar ring = new RoundProgressBar(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.roundColor, "#0000ff")
				.addAttribute(R.attr.roundProgressColor, "#ffff00")
				.addAttribute(R.attr.roundWidth, "10px")
				.addAttribute(R.attr.max, "10")
				.addAttribute(R.attr.style, style)
				.build());
		return show(ring);
	}

	private RoundProgressBar show(RoundProgressBar ring) {
		activity.setContentView(ring, new ViewGroup.LayoutParams(100, 100));
		shadowOf(Looper.getMainLooper()).idle();
		return ring;
	}

	private Bitmap draw(RoundProgressBar ring) {
		Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		ring.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Test
	public void attributesStyleTheRing() {
		RoundProgressBar ring = show("STROKE");
		ring.setProgress(5);
		Bitmap bitmap = draw(ring);
		// (8, 50) and (92, 50) are 42 px left and right of centre; half progress, clockwise from
		// the top, covers the right point only.
		assertEquals(Color.BLUE, bitmap.getPixel(8, 50));
		assertEquals(Color.YELLOW, bitmap.getPixel(92, 50));
		assertEquals(Color.YELLOW, bitmap.getPixel(92 - 4, 50)); // width 10 reaches 4 px inside the radius

		ring = show(new RoundProgressBar(activity)); // defaults: red ring, green progress, width 2, max 100
		ring.setProgress(50);
		bitmap = draw(ring);
		assertEquals(Color.RED, bitmap.getPixel(4, 50));
		int green = bitmap.getPixel(96, 50); // the 2 px arc is antialiased over the ring
		assertTrue(Color.green(green) > 0xF0 && Color.red(green) < 0x10);
		// The default ring is drawn at x 4 and 96, 46 px from centre, so 42 px out stays
		// transparent.
		assertEquals(0, bitmap.getPixel(92, 50));
	}

	@Test
	public void ringStyleDrawsArcAndDotFilledStyleDrawsSector() {
		RoundProgressBar ring = show("STROKE");
		assertEquals(Color.BLUE, draw(ring).getPixel(92, 50)); // no progress at 0
		ring.setProgress(3);
		Bitmap bitmap = draw(ring);
		// 3 of 10 is 108 degrees: (80, 20) lies 45 degrees clockwise from the top and is covered,
		// while (20, 20) at 315 degrees is not.
		assertEquals(Color.YELLOW, bitmap.getPixel(80, 20)); // arc runs clockwise from the top
		assertEquals(Color.BLUE, bitmap.getPixel(20, 20));
		assertEquals(DOT, bitmap.getPixel(90, 63)); // the end, 108 degrees on: 42 * (cos, sin) of 18 degrees
		// STROKE leaves the inside of the ring empty.
		assertEquals(0, bitmap.getPixel(70, 50));

		ring = show("FILL");
		assertEquals(0, draw(ring).getPixel(70, 50));
		ring.setProgress(5);
		bitmap = draw(ring);
		// Half a sector, from the top clockwise, fills the right half, so (70, 50) is yellow and
		// (30, 50) stays clear.
		assertEquals(Color.YELLOW, bitmap.getPixel(70, 50));
		assertEquals(0, bitmap.getPixel(30, 50));
	}

	@Test
	public void progressRejectsNegativesClampsToMaxAndRedraws() throws Exception {
		RoundProgressBar ring = show("STROKE");
		assertThrows(IllegalArgumentException.class, () -> ring.setMax(-1));
		assertThrows(IllegalArgumentException.class, () -> ring.setProgress(-1));
		// Cleared so the next check sees only the invalidation caused by the worker thread's call.
		shadowOf(ring).clearWasInvalidated();
		// setProgress is called off the main thread; the test expects no exception and an
		// invalidation once the main looper runs.
		Thread worker = new Thread(() -> ring.setProgress(50));
		worker.start();
		worker.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(ring).wasInvalidated());
		// 50 exceeds max 10 and is clamped, so even the far left point (8, 50), blue at half
		// progress, is covered.
		assertEquals(Color.YELLOW, draw(ring).getPixel(8, 50)); // clamped to max 10: a full circle
	}
}
