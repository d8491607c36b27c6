/*
 * Draws a round progress indicator. It paints a full ring in roundColor, then paints progress in
 * roundProgressColor from the top, clockwise. In style 0 this is a stroked arc with a dot at its
 * tip, and in style 1 a filled sector. Colours, ring width, max and style come from XML attributes
 * with defaults, and onMeasure stores the size that onDraw uses for the geometry. setProgress
 * clamps its input and posts a redraw, so it can be called from any thread.
 */
package com.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.android.launcherjy1.R;

// 使用画笔在View上画圆环，并按进度画出圆弧

public class RoundProgressBar extends View {

	/**
	 * A single Paint is shared by onDraw and drawRedDot, so every drawing step sets colour, style
	 * and width before use.
	 */
	private Paint paint = new Paint();
	private int roundColor;
	private int roundProgressColor;
	private float roundWidth;
	private int max;
	private int progress;
	private int width, height;
	/**
	 * Dot radius, set in the style 0 branch just before drawRedDot reads it.
	 */
	private float radiusPoint;

	/**
	 * 进度的风格，实心或者空心
	 */
	private int style;

	/**
	 * 必须实现的构造方法，new的时候要用的
	 * 
	 * @param context
	 *            视图的上下文，context是视图父类的构造方法，必须传入
	 */
	public RoundProgressBar(Context context) {
		this(context, null);

	}

	/**
	 * 必须实现的构造方法，当xml中使用了view就需要这个构造方法，第二个参数是属性集
	 * 
	 * @param context
	 *            视图的上下文
	 * @param attrs
	 *            ，xml的属性集，context和attrs将用于分析和获取我们所需要的属性值
	 */
	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		// Both shorter constructors chain here; the one-argument form passes null attributes.
		super(context, attrs, defStyleAttr);

		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.RoundProgressBar);

		// 获取自定义属性和默认值
		roundColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundColor, Color.RED);
		roundProgressColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
		roundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, 2);
		max = mTypedArray.getInteger(R.styleable.RoundProgressBar_max, 100);
		style = mTypedArray.getInt(R.styleable.RoundProgressBar_style, 0);
		mTypedArray.recycle();

	}

	protected void drawRedDot(Canvas canvas, float progressPercent, int centerX, int centerY, float radius) {
		paint.setColor(Color.parseColor("#d46320"));
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(radiusPoint);
		// 角度转弧度，圆弧从270度开始
		double radian = Math.toRadians(270.0F + 360.0F * progressPercent);
		// Canvas y grows downward, so 270 degrees is the top and angles grow clockwise. Example:
		// progressPercent 0.25 gives 360 degrees, so the dot sits at centre x plus radius, level
		// with the centre.
		canvas.drawCircle(centerX + (float) (radius * Math.cos(radian)),
				centerY + (float) (radius * Math.sin(radian)), radiusPoint, paint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		/**
		 * 画最外层的大圆环
		 */
		int centre_x = width / 2; // 获取圆心的x坐标
		int centre_y = height / 2;  // 获取圆心的y坐标
		// Half the stroke is subtracted so the ring stays inside the height, and 3 more pixels
		// leave a margin. Example: height 100 and roundWidth 10 give 50 - 5 - 3 = 42.
		int radius = (int) ((height / 2) - (roundWidth / 2))- 1 - 2; // 圆环的半径
		paint.setColor(roundColor); // 设置圆环的颜色
		paint.setStyle(Paint.Style.STROKE); // 设置空心
		paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
		paint.setAntiAlias(true); // 消除锯齿
		canvas.drawCircle(centre_x, centre_y, radius, paint); // 画出圆环
		paint.setStrokeWidth(roundWidth);// 设置圆环的宽度

		paint.setColor(roundProgressColor);// 绘制进度的颜色
		
		RectF oval = new RectF(centre_x - radius, centre_y - radius, centre_x
				+ radius, centre_y + radius); // 用于定义的圆弧的形状和大小的界限

		// A style other than 0 or 1 draws only the background ring.
		switch (style) {
		case 0:
			// 圆环的风格
			paint.setStyle(Paint.Style.STROKE); // 设置空心
			// Computed in int before the float store, so the fraction is dropped: progress 33 of
			// 100 gives 11880 / 100 = 118.
			float angle = 360 * progress / max;
			// 画圆弧，画圆环的进度，从270度开始顺时针扫过
			radiusPoint = roundWidth + 1;
			canvas.drawArc(oval, 270, angle, false, paint);
			// 在进度末端画圆点
			if (progress != 0) {
				// The float cast keeps the fraction (33 of 100 gives 0.33), so the dot can sit a
				// little past the truncated arc end.
				float progressPercent = (float)progress / max;
				drawRedDot(canvas, progressPercent, centre_x, centre_y, radius);
			}
			break;
		case 1:
			// 实心的风格
			paint.setStyle(Paint.Style.FILL_AND_STROKE); // 设置实心
			// With useCenter true the arc is closed through the centre into a pie slice.
			if (progress != 0)
				canvas.drawArc(oval, 270, 360 * progress / max, true, paint);
			break;

		}

	}
	
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Sizes come from the measure specs, not from the measured dimensions, and onDraw relies
        // on these fields.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
    }

	/**
	 * 设置进度的最大值
	 */
	public synchronized void setMax(int max) {
		// Zero is accepted; current progress is neither clamped nor redrawn here.
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	/**
	 * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
	 * 
	 * @param progress
	 */
	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		if (progress > max) {
			progress = max;
		}
		// After the clamp above this always holds, so every non-negative value is stored and a
		// redraw is queued.
		if (progress <= max) {
			this.progress = progress;
			postInvalidate();
		}

	}
}
