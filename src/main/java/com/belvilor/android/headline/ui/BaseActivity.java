/*
 * Common base for the app's screens. It applies a theme chosen from the stored profile and
 * registers each activity with the application's stack from onCreate until onDestroy. It also
 * makes sure analytics client info exists and opens a popup menu from the title bar's menu button.
 * Subclasses set the theme and content view before calling super.onCreate so that the title bar
 * can be found.
 */
package com.belvilor.android.headline.ui;

import android.os.Bundle;
import android.view.View;

import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.analytics.AnalyticsActivity;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.headline.AnalyticsInfo;
import com.belvilor.android.headline.R;
import com.belvilor.android.headline.TopApplication;
import com.belvilor.android.headline.popwindow.MenuPopupWindow;
import com.belvilor.android.headline.ui.extendviews.BaseTitleBar;

public abstract class BaseActivity extends AnalyticsActivity {
	protected BaseActivity mContext;
	protected BaseTitleBar mTitleBar;
	public MenuPopupWindow mMenuPopupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		checkAnalytics();
		mContext = this;
		TopApplication.getInstance().pushActivity(this);
		// Layouts without a title bar are allowed; listeners are attached only when the view
		// exists.
		mTitleBar = (BaseTitleBar) findViewById(R.id.title_bar);
		if(mTitleBar != null) {
			OnActionClickListener ls = new OnActionClickListener();
			mTitleBar.mImageMenu.setOnClickListener(ls);
			mTitleBar.mImageSearch.setOnClickListener(ls);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new popup menu is built on every resume; the menu click handler uses it, so it exists
		// once onResume has run.
		mMenuPopupWindow = new MenuPopupWindow(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		TopApplication.getInstance().popActivity(this);
		super.onDestroy();
	}

	private class OnActionClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if(mTitleBar!=null){
				if(v == mTitleBar.mImageMenu){
					// Subclasses are told before the menu appears, so they can react to the popup
					// opening.
					onPopupWindowAction(true);
					mMenuPopupWindow.showPopMenu(mTitleBar);
					Analytics.getInstance().event(AnalyticsInfo.EVENT_TITLEBAR_MENU_CLICK);
				}
			}
		}
	}

	/**
	 * 菜单弹出时的回调
	 */
	public void onPopupWindowAction(boolean show){
	}

	private void checkAnalytics() {
		if (Analytics.getInstance().getClientInfo() == null) {
			Analytics.getInstance().setClientInfo(new AnalyticsInfo(this));
		}
	}
	
	public void setAppTheme() {
		// Any profile other than "headline_men" gets the women theme.
		if(PrefsUtil.getProfile().equals("headline_men")) {
			setTheme(R.style.Men_Theme);
		} else {
			setTheme(R.style.Women_Theme);
		}
	}
}
