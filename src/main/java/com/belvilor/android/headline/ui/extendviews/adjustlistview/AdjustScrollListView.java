/*
 * Abstract ListView that snaps after a touch-started scroll comes to rest, so that a row lines up
 * with the top edge. Subclasses supply the scroll listener, which calls adjustScroll when the list
 * goes idle and can mirror the scroll onto a companion list. mAdjust is set on ACTION_DOWN and
 * cleared by the first adjustScroll, so a scroll that no touch started does not snap.
 */
package com.belvilor.android.headline.ui.extendviews.adjustlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public abstract class AdjustScrollListView extends ListView {
	protected AbsListView.OnScrollListener mScrollListener;
	protected AdjustScrollListView mCompanionListView;
	
	/**
	 * Reads mAdjustDistance and mAdjustDuration when it runs, so adjustScroll must set the
	 * distance before posting it.
	 */
	protected Runnable mAdjustRunnable = new Runnable() {
		
		@Override
		public void run() {
			AdjustScrollListView.this.smoothScrollBy(mAdjustDistance, mAdjustDuration);
		}
	};
	
	private int mItemHeight;
	protected int mAdjustDistance;
	/**
	 * Snap animation length in milliseconds. The magnifier subclass raises it to 500.
	 */
	protected int mAdjustDuration = 300;
	protected boolean mAdjust = false;
	
	public AdjustScrollListView(Context context) {
		this(context, null);
	}
	
	public AdjustScrollListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public AdjustScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Runs inside the superclass constructor, before the subclass's field initializers.
		// getOnScrollListener should only build the listener and not read subclass state.
		mScrollListener = getOnScrollListener();
		setOnScrollListener(mScrollListener);
	}
	
	public void setCompanionListView(AdjustScrollListView listView) {
		mCompanionListView = listView;
	}
	
	/**
	 * Caches the first child's height. It stays 0 until a child has been laid out and is not
	 * measured again once it is positive.
	 */
	protected int getItemHeight() {
		if (mItemHeight <=0) {
			View firstChild = getChildAt(0);
			if ( firstChild != null)
				mItemHeight = firstChild.getHeight();
		}
		return mItemHeight;
	}
	
	protected void adjustScroll() {
		if (!mAdjust)
			return;
		View view = getChildAt(0);
		
		if (view == null)
			return;
		
		// Child tops are 0 or negative while rows scroll off. With top -70 and bottom 30, scroll
		// by 30 plus the divider to bring the next row up. With top -20 and bottom 80, scroll by
		// -20 to pull this row back down.
		boolean moreHidden = Math.abs(view.getTop()) > Math.abs(view.getBottom());

		if (moreHidden)
			mAdjustDistance = view.getBottom() + getDividerHeight();
		else
			mAdjustDistance = view.getTop();
		mAdjust = false;
		// Posted, so the snap starts after the current scroll-state callback returns.
		post(mAdjustRunnable);
	}

	protected abstract AbsListView.OnScrollListener getOnScrollListener();
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
			mAdjust = true;
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}
}
