package com.belvilor.android.headline.ui.extendviews.adjustlistview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * A list left at rest mid-row after a touch scroll snaps to the nearer row edge.
 */
@RunWith(RobolectricTestRunner.class)
public class AdjustScrollListViewTest {

	@Test
	public void restingScrollSnapsToTheNearerRow() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final BrowserAdjustScrollListView list = new BrowserAdjustScrollListView(activity);
		list.setDividerHeight(0);
		list.setAdapter(new BaseAdapter() {
			public int getCount() {
				return 20;
			}

			public Object getItem(int position) {
				return position;
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				View v = new View(parent.getContext());
				v.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
				return v;
			}
		});
		activity.setContentView(list, new FrameLayout.LayoutParams(480, 400));
		shadowOf(Looper.getMainLooper()).idle();

		// more than half of the first row hidden: on to the next row
		assertEquals(100, rest(list, 70));

		// less than half hidden: back to that row
		assertEquals(100, rest(list, 30));
	}

	/** Scrolls by dy, comes to rest, and returns how far the list then stands from its top (rows are 100 high). */
	private static int rest(AdjustScrollListView list, int dy) {
		list.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.scrollListBy(dy);
		list.mScrollListener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return list.getFirstVisiblePosition() * 100 - list.getChildAt(0).getTop();
	}
}
