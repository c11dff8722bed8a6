package com.belvilor.android.headline.ui.extendviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.belvilor.android.headline.R;

/**
 * A download progress ring: the outer ring, the arc of the progress over it, and a small square in
 * the middle. Colours and sizes come from the progress_cirle attributes.
 */
public class ProgressCircle extends View {
	private int mOuterColor;
	private int mInnerColor;
	private int mRectColor;
	private float mOuterStroke;
	private float mInnerStroke;
	private float mRadius;
	private int mMax = 100;
	private int mProgress;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mOval = new RectF();

	public ProgressCircle(Context context) {
		this(context, null);
	}

	public ProgressCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.progress_cirle);
		mOuterColor = a.getColor(R.styleable.progress_cirle_outer_circleColor, Color.LTGRAY);
		mInnerColor = a.getColor(R.styleable.progress_cirle_inner_circleColor, Color.BLUE);
		mRectColor = a.getColor(R.styleable.progress_cirle_inner_rectColor, Color.BLUE);
		mOuterStroke = a.getDimension(R.styleable.progress_cirle_outer_strokeWidth, 2 * density);
		mInnerStroke = a.getDimension(R.styleable.progress_cirle_inner_strokeWidth, 2 * density);
		mRadius = a.getDimension(R.styleable.progress_cirle_circle_radius, 10 * density);
		a.recycle();
	}

	/**
	 * The progress shown, in percent of the max.
	 */
	public int getCurrentPro() {
		return mMax <= 0 ? 0 : mProgress * 100 / mMax;
	}

	public void setProgress(int max, int progress) {
		mMax = max;
		mProgress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mOuterStroke);
		mPaint.setColor(mOuterColor);
		canvas.drawCircle(cx, cy, mRadius, mPaint);

		mPaint.setStrokeWidth(mInnerStroke);
		mPaint.setColor(mInnerColor);
		mOval.set(cx - mRadius, cy - mRadius, cx + mRadius, cy + mRadius);
		canvas.drawArc(mOval, -90, 360f * getCurrentPro() / 100, false, mPaint);

		float half = mRadius / 3;
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mRectColor);
		canvas.drawRect(cx - half, cy - half, cx + half, cy + half, mPaint);
	}
}
