/*
 * List used for the magnifier. It has the same mirroring and snapping listener as the browser list
 * but a slower 500 ms snap. While it scrolls, its row position and scaled offset are pushed to the
 * companion list, and at idle adjustScroll aligns a row with the top.
 */
package com.belvilor.android.headline.ui.extendviews.adjustlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

public class MagnifierAdjustScrollListView extends AdjustScrollListView {
	
	public MagnifierAdjustScrollListView(Context context) {
		this(context, null);
	}
	
	public MagnifierAdjustScrollListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public MagnifierAdjustScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Set after the superclass constructor, which is fine because the duration is read only
		// when the snap runs.
		mAdjustDuration = 500;
	}
	
	/**
	 * Cleared at idle and set in every other scroll state, so only active scrolling drives the
	 * companion.
	 */
	private boolean mAsynchScroll = false;
	@Override
	protected OnScrollListener getOnScrollListener() {
		return new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					mAsynchScroll = false;
					adjustScroll();
				} else
					mAsynchScroll = true;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				if (mAsynchScroll && mCompanionListView != null) {
					View firstChild = view.getChildAt(0);
					if (firstChild != null) {
						setSelectionFromTop(firstVisibleItem, firstChild.getTop());
						// Offset conversion between lists. Top -90, companion height 200 and own
						// height 300 give -60.
						int top = firstChild.getTop() * mCompanionListView.getItemHeight() / getItemHeight();
						mCompanionListView.setSelectionFromTop(firstVisibleItem, top);
					}
				}
			}
		};
	}
}
