/*
 * Draws a tuning bar that turns a frequency into a pixel position and paints a marker bitmap
 * centred there. A finger drag turns the touch x into a frequency, snaps it to the allowed grid
 * with getRealFreq, recomputes x, redraws and tells the listener; down, up and cancel only report
 * start and stop. setConf chooses the shown scale (min to max) and the background level, and
 * setFreq snaps a value and places the marker in code. The bitmap is loaded when the view attaches
 * or resizes and recycled when it detaches.
 */
package com.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.launcherjy1.R;

public class FreqBarView3 extends View {

	public interface OnFreqBarChangeListener {
		void onMoveTrackingTouch(FreqBarView3 seekBar);
		void onStartTrackingTouch(FreqBarView3 seekBar);
		void onStopTrackingTouch(FreqBarView3 seekBar);
	}

	/**
	 * freq is the current snapped value; min and max are the edges of the drawn scale, while rmin,
	 * rmax and step bound the values freq can take.
	 */
	private int freq = 87500000;
	private Bitmap mBitmap = null;
	private int max = 111570000;
	private int min = 84010000;
	private int rmax = 108000000;
	private int rmin = 87500000;
	private int step = 50000;
	/**
	 * Pixel centre of the marker, derived from freq and recomputed after every change to freq,
	 * min, max or width.
	 */
	private int x = 0;
	private boolean wideBand = false;
	private OnFreqBarChangeListener mOnFreqBarChangeListener;
	
	public FreqBarView3(Context context) {
		super(context);
	}

	public FreqBarView3(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getFreq() {
		return freq;
	}

	/**
	 * Also writes the snapped value back into freq, and callers assign the result again. Example
	 * with rmin 87500000 and step 50000: 98765000 gives 11265000 / 50000 = 225, then 225 * 50000 +
	 * 87500000 = 98750000.
	 */
	int getRealFreq() {
		if (wideBand == true) {
			// Wide band ignores step and rmax and uses fixed grids instead: 30000 steps up to
			// 74000000, a jump to 74000000 or 87500000 in the gaps, then 100000 steps up to
			// 108000000.
			if (freq < rmin) {
				freq = rmin;
			} else if (freq <= 74000000) {
				freq = ((freq - 65000000) / 30000) * 30000 + 65000000;
			} else if (freq < 81000000) {
				freq = 74000000;
			} else if (freq < 87500000) {
				freq = 87500000;
			} else if (freq <= 108000000) {
				freq = ((freq - 87500000) / 100000) * 100000 + 87500000;
			} else {
				freq = 108000000;
			}
		} else {
			if (freq < rmin) {
				freq = rmin;
			} else if (freq > rmax) {
				freq = rmax;
			} else {
				freq = ((freq - rmin) / step) * step + rmin;
			}
		}

		return freq;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Reloads what onDetachedFromWindow let go, as a view attached again keeps its size.
		if (mBitmap == null) {
			mBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.main_xiahuaxian_han3);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The bitmap is null after detach, so nothing is drawn until it is reloaded.
		if (mBitmap != null) {
			canvas.drawBitmap(mBitmap, x - (mBitmap.getWidth() / 2), 0,
					new Paint());
		}
		super.onDraw(canvas);
	}

	void onMoveTrackingTouch() {
		if (mOnFreqBarChangeListener != null) {
			mOnFreqBarChangeListener.onMoveTrackingTouch(this);
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (mBitmap == null) {
			mBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.main_xiahuaxian_han3);
		}

		// x is the pixel position of freq on the min to max scale, and onDraw centres the bitmap
		// on it. Scaled to thousands as in setFreq so the product stays within int range.
		x = (getWidth() * ((freq - min)/1000)) / ((max - min)/1000);
	}
	
	void onStartTrackingTouch() {
		if (mOnFreqBarChangeListener != null) {
			mOnFreqBarChangeListener.onStartTrackingTouch(this);
		}
	}

	void onStopTrackingTouch() {
		if (mOnFreqBarChangeListener != null) {
			mOnFreqBarChangeListener.onStopTrackingTouch(this);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a move changes freq, so a tap without movement leaves the value as it was.
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:		
			// Example at width 1000 on the 84010000 to 111570000 scale: touch x 500 gives 500 *
			// 27560 / 1000 = 13780, so freq is 97790000, which snaps to 97750000, and x becomes
			// 13740000 / 27560 = 498.
			freq = ((int)event.getX()*((max - min)/1000)/getWidth())*1000 + min;
			freq = getRealFreq();
			x = (getWidth() * ((freq - min)/1000)) / ((max - min)/1000);
			invalidate();
			onMoveTrackingTouch();
			break;
		case MotionEvent.ACTION_DOWN:
			onStartTrackingTouch();
			break;
		case MotionEvent.ACTION_UP:
			onStopTrackingTouch();
			break;
		case MotionEvent.ACTION_CANCEL:
			onStopTrackingTouch();
			break;
		}

		// Returning true claims the gesture, so the later move and up events reach this view.
		return true;
	}

	/**
	 * When amFlag is true, the 314,000 to 1,934,000 scale is used whatever rmin is. Otherwise rmin
	 * and rmax pick one of three scales and background levels. A background drawable must be set.
	 */
	public void setConf(int rmin, int rmax, int step, boolean amFlag) {
		if (amFlag == true) {
			wideBand = false;
			this.rmin = rmin;
			this.rmax = rmax;
			this.step = step;
			min = 314000;
			max = 1934000;
			getBackground().setLevel(3);
		} else {
			this.rmin = rmin;
			this.rmax = rmax;
			this.step = step;

			// rmin is tested first, so a range from 87500000 to 90000000 takes the first scale and
			// not the second.
			if (this.rmin == 87500000 || this.rmin == 87600000) {
				wideBand = false;
				min = 84010000;
				max = 111570000;
				getBackground().setLevel(0);
			} else if (this.rmax == 74000000 || this.rmax == 90000000) {
				wideBand = false;
				min = 60650000;
				max = 94600000;
				getBackground().setLevel(1);
			} else {
				wideBand = true;
				min = 57700000;
				max = 115500000;
				getBackground().setLevel(2);
			}
		}
	}
	
	public void setFreq(int value) {
		// Unlike a drag, this does not call the listener.
		freq = value;
		freq = getRealFreq();
		x = (getWidth() * ((freq - min)/1000)) / ((max - min)/1000);
		invalidate();
	}
	
	public void setOnFreqBarChangeListener(OnFreqBarChangeListener l) {
		mOnFreqBarChangeListener = l;
	}
}
