/*
 * Hosts a two-tab feedback screen whose pages are the FeedbackMyPointFragment and
 * FeedbackCommonFragment instances, titled from the feedback_title string array and shown through
 * a ViewPager bound to both a tab indicator and an underline indicator. onCreate runs analytics,
 * initData, initView and registListener in that order, because the pager adapter reads mFragments
 * and mIndicatorTitles as soon as it is attached. The session list on the first tab is re-synced
 * when a polling broadcast for this package arrives or when a child screen returns RESULT_OK. A
 * launch that carries a poll message id also changes what finish does.
 */
package com.belvilor.android.headline.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.headline.AnalyticsInfo;
import com.belvilor.android.headline.R;
import com.belvilor.android.headline.TopApplication;
import com.belvilor.android.headline.config.Constants;
import com.belvilor.android.headline.ui.fragments.BaseFragment;
import com.belvilor.android.headline.ui.fragments.FeedbackCommonFragment;
import com.belvilor.android.headline.ui.fragments.FeedbackMyPointFragment;
import com.belvilor.android.headline.ui.widget.pageindicator.TabPageIndicator;
import com.belvilor.android.headline.ui.widget.pageindicator.TitleProvider;
import com.belvilor.android.headline.ui.widget.pageindicator.UnderlineIndicator;

public class FeedbackCenterActivity extends BaseActivity implements View.OnClickListener {

	private View mFeedbackTopView;
	private ViewPager mViewPager;
	private TabPageIndicator mPageIndicator;
	private UnderlineIndicator mUnderLineIndicator;

	private String[] mIndicatorTitles;
	private BaseFragment[] mFragments;

	private FeedbackPollingReceiver feedbackPollingReceiver;
	private TabPageIndicatorAdapter mIndicatorAdapter;
	/**
	 * Poll push message id from the launch intent; it is 0 when the extra is absent, and any
	 * positive value marks a launch from a polling message.
	 */
	private int mPollMsgId;

	public static void invoke(Context context) {
		Intent intent = new Intent(context, FeedbackCenterActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setAppTheme();
		setContentView(R.layout.layer_feedback_center);
		super.onCreate(savedInstanceState);
		
		// analytics has to run first because it sets mPollMsgId, which finish reads later.
		analytics();
		initData();
		initView();
		registListener();
	}

	private void analytics() {
		mPollMsgId = getIntent().getIntExtra(Constants.POLL_PUSH_MESSAGE, 0);
		if (mPollMsgId > 0) {
			Analytics.getInstance().event(AnalyticsInfo.EVNET_POLLING_MSG_CLICK);
		}
	}

	public void initData() {
		// Array order fixes tab order: index 0 is the point fragment, which the receiver and
		// onActivityResult cast to FeedbackMyPointFragment, and index 1 is the common fragment.
		mFragments = new BaseFragment[2];
		mFragments[0] = FeedbackMyPointFragment.getInstance();
		mFragments[1] = FeedbackCommonFragment.getInstance();
		mIndicatorTitles = getResources().getStringArray(R.array.feedback_title);
	}
	
	private void initView() {
		mTitleBar.setNaviViewHide();
		mTitleBar.mTitleContent.setText(R.string.app_feedback);
		mFeedbackTopView = findViewById(R.id.view_feedback);
		mViewPager = (ViewPager) findViewById(R.id.v_view_pager);
		mPageIndicator = (TabPageIndicator) findViewById(R.id.v_page_indicator);
		mUnderLineIndicator = (UnderlineIndicator) findViewById(R.id.v_underline_indicator);

		
		// initData must already have run, since getCount, getItem and getTitle index straight into
		// mFragments and mIndicatorTitles; the titles array needs at least as many entries as
		// there are fragments.
		mIndicatorAdapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mIndicatorAdapter);
		mUnderLineIndicator.setViewPager(mViewPager);
		
		mPageIndicator.setTabViewBackgroundRes(R.color.color_24);
		mPageIndicator.setViewPager(mViewPager);
		mPageIndicator.setCurrentItem(0);
		mPageIndicator.setUnderline(mUnderLineIndicator);
	}

	private void registListener() {
		mFeedbackTopView.setOnClickListener(this);
		mPageIndicator.setOnPageChangeListener(new TabPageChangeListener());
		feedbackPollingReceiver = new FeedbackPollingReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constants.ACTION_FB_CENTER_POLLING);
		// Registered here and unregistered in onDestroy, so the receiver stays active for the
		// whole activity lifetime.
		registerReceiver(feedbackPollingReceiver, intentFilter);
	}
	
	public class TabPageIndicatorAdapter extends FragmentPagerAdapter implements TitleProvider {

		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return mFragments == null ? 0 : mFragments.length;
		}

		@Override
		public Fragment getItem(int index) {
			return mFragments[index];
		}

		@Override
		public String getTitle(int position) {
			return mIndicatorTitles[position];
		}
	}

	private class TabPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageSelected(int index) {
			// The from index is derived as the other tab: selecting 1 logs from:0 to:1, and
			// selecting 0 logs from:1 to:0, which only holds while there are exactly two tabs.
			Analytics.getInstance().event(AnalyticsInfo.EVENT_FEEDBACK_TAB_SWITCH, "from:" + (index == 0 ? 1 : 0), "to:" + index);
		}
	}

	private class FeedbackPollingReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter registers only this action, so this check always runs: a broadcast whose
			// package extra differs from this app's package name, including one with no extra at
			// all, is ignored.
			if (Constants.ACTION_FB_CENTER_POLLING.equals(intent.getAction())) {
				String packageId = intent.getStringExtra("package");
				if (!context.getPackageName().equals(packageId)) {
					return;
				}
			}
			((FeedbackMyPointFragment) mFragments[0]).syncSessionList();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mFeedbackTopView) {
			FeedbackActivity.invoke(this, AnalyticsInfo.PAGE_FLAG_FEEDBACK_CENTER);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// FeedbackSessionActivity.invoke starts with this request code and its finish always sets
		// RESULT_OK, so a returning session screen triggers a resync of the first tab.
		if (requestCode == Constants.REQUEST_FLAG_FEEDBACK_CENTER && resultCode == Activity.RESULT_OK) {
			((FeedbackMyPointFragment) mFragments[0]).syncSessionList();
		}
	}

	@Override
	public void finish() {
		// When the screen was opened from a polling message and TopApplication reports a stack
		// size of 1, LaunchActivity is started with the message id before this activity finishes.
		if (mPollMsgId > 0) {
			if (TopApplication.getInstance().stackSize() == 1) {
				Intent intent = new Intent(this, LaunchActivity.class);
				intent.putExtra(Constants.EXTRA_POLLING_MSG, mPollMsgId);
				startActivity(intent);
			}
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		if (feedbackPollingReceiver != null) {
			unregisterReceiver(feedbackPollingReceiver);
		}
		super.onDestroy();
	}

	@Override
	public String getRefer() {
		// The referrer follows the current tab: page 0 reports the point flag, and any other page
		// reports the common flag.
		return mViewPager.getCurrentItem() == 0 ? AnalyticsInfo.PAGE_FLAG_FEEDBACK_POINT : AnalyticsInfo.PAGE_FLAG_FEEDBACK_COMMON;
	}
}
