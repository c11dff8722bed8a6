/*
 * List used for the browser. Its listener re-pins itself while scrolling, copies its position onto
 * the companion list with the offset scaled by item height, and snaps when the scroll goes idle.
 */
package com.belvilor.android.headline.ui.extendviews.adjustlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

public class BrowserAdjustScrollListView extends AdjustScrollListView {
	
	public BrowserAdjustScrollListView(Context context) {
		this(context, null);
	}
	
	public BrowserAdjustScrollListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public BrowserAdjustScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * True in every non-idle scroll state. A companion that is moved by setSelectionFromTop while
	 * its own state is idle does not mirror back.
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
						// Scales the pixel offset by the ratio of item heights. Top -40, companion
						// height 300 and own height 200 give -60.
						int top = firstChild.getTop() * mCompanionListView.getItemHeight() / getItemHeight();
						mCompanionListView.setSelectionFromTop(firstVisibleItem, top);
					}
				}
			}
		};
	}
}
