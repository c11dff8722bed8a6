/*
 * Builds a horizontal row of equal-width tabs, one per page of a ViewPager whose adapter must also
 * implement TitleProvider, and keeps the tabs' selected state in step with the pager. setViewPager
 * makes this view the pager's page-change listener, inflates the tabs and selects the pager's
 * current page. A tab tap moves the pager, and the pager's callbacks come back here. Each callback
 * goes first to the optional UnderlineIndicator, then to the optional outside listener.
 */
package com.belvilor.android.headline.ui.widget.pageindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.android.headline.R;

/**
 * A row of equal tabs, one per page, titled by the adapter (a TitleProvider). A tap selects the
 * page; page changes are passed on to the underline and to the listener.
 */
public class TabPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private UnderlineIndicator mUnderline;
	/**
	 * Zero keeps the background from the tab layout. It is read only while setViewPager inflates
	 * tabs, so set it before that call.
	 */
	private int mTabBackgroundRes;
	/**
	 * Index last given to setCurrentItem; onPageSelected compares against it so the same page is
	 * not selected twice.
	 */
	private int mSelectedIndex;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setTabViewBackgroundRes(int resId) {
		mTabBackgroundRes = resId;
	}

	public void setUnderline(UnderlineIndicator underline) {
		mUnderline = underline;
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		// Replaces any listener set earlier through the pager's setOnPageChangeListener, so the
		// underline and mListener hear the pager only through this view.
		viewPager.setOnPageChangeListener(this);
		removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		// The cast throws ClassCastException when the adapter does not implement TitleProvider.
		TitleProvider titles = (TitleProvider) adapter;
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = (TextView) inflater.inflate(R.layout.vpi__tab, this, false);
			tab.setText(titles.getTitle(i));
			if (mTabBackgroundRes != 0) {
				tab.setBackgroundResource(mTabBackgroundRes);
			}
			final int index = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(index);
				}
			});
			// Width 0 with weight 1 splits the row evenly: four tabs in 400 px get 100 px each.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		setCurrentItem(viewPager.getCurrentItem());
	}

	public void setCurrentItem(int item) {
		// Stored before the pager moves, so the pager's resulting onPageSelected sees the same
		// index and does not call back into this method.
		mSelectedIndex = item;
		mViewPager.setCurrentItem(item);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == item);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mUnderline != null) {
			mUnderline.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		if (position != mSelectedIndex) {
			setCurrentItem(position);
		}
		if (mUnderline != null) {
			mUnderline.onPageSelected(position);
		}
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mUnderline != null) {
			mUnderline.onPageScrollStateChanged(state);
		}
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
