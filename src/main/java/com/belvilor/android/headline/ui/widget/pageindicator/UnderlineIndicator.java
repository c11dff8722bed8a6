/*
 * Draws one filled bar that is a page's share of the inner width wide, placed under the current
 * page and shifted by the scroll offset. Page and offset arrive through the ViewPager callbacks,
 * either from the pager directly or forwarded by TabPageIndicator. onDraw asks the pager only for
 * the page count.
 */
package com.belvilor.android.headline.ui.widget.pageindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.belvilor.android.headline.R;

/**
 * Draws the underline of the selected tab: one page's share of the width, moved along while the
 * pager scrolls. Colour from the "selectedColor" attribute (styleable Underline).
 */
public class UnderlineIndicator extends View implements ViewPager.OnPageChangeListener {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager mViewPager;
	private int mCurrentPage;
	private float mPositionOffset;

	public UnderlineIndicator(Context context) {
		this(context, null);
	}

	public UnderlineIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Underline);
		// This colour is used when the layout sets no selectedColor.
		mPaint.setColor(a.getColor(R.styleable.Underline_selectedColor, 0xFF33B5E5));
		a.recycle();
	}

	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		viewPager.setOnPageChangeListener(this);
		mCurrentPage = viewPager.getCurrentItem();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Draws nothing until setViewPager has supplied a pager with an adapter; the count check
		// below avoids dividing by zero.
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return;
		}
		int count = mViewPager.getAdapter().getCount();
		if (count == 0) {
			return;
		}
		float pageWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
		// With a 400 px inner width and 4 pages, pageWidth is 100. On page 1 scrolled halfway
		// (offset 0.5), left is 150 and the bar spans 150 to 250 px.
		float left = getPaddingLeft() + pageWidth * (mCurrentPage + mPositionOffset);
		canvas.drawRect(left, getPaddingTop(), left + pageWidth, getHeight() - getPaddingBottom(), mPaint);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		mCurrentPage = position;
		mPositionOffset = positionOffset;
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		mPositionOffset = 0;
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
