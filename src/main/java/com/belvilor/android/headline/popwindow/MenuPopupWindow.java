/*
 * Shows a full-width menu in a PopupWindow just below an anchor view, built from an inner
 * LinearLayout that inflates the menu layout and sends item taps to activities. The constructor
 * builds the view and the window once, and showPopMenu can then be called again and again.
 * showPopMenu hides the background and the menu area, shows the window, then fades the background
 * in and slides the menu area in from the right. Every tap, including one on the background,
 * dismisses the window and tells the owning BaseActivity through onPopupWindowAction(false).
 */
package com.belvilor.android.headline.popwindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.utils.ScreenUtil;
import com.belvilor.android.headline.R;
import com.belvilor.android.headline.ui.AboutActivity;
import com.belvilor.android.headline.ui.BaseActivity;
import com.belvilor.android.headline.ui.FeedbackCenterActivity;
import com.belvilor.android.headline.ui.HistoryActivity;
import com.belvilor.android.headline.ui.KeepedActivity;
import com.belvilor.android.headline.ui.ShareAppActivity;

public class MenuPopupWindow {

	private BaseActivity mContext;
	private PopupWindow mMenuPopupWindow;
	private PopupMenuView mPopupView;
	
	public MenuPopupWindow(BaseActivity context){
		this.mContext = context;
		mPopupView = new PopupMenuView(mContext);
		// The height is the screen height minus 68dp converted to pixels, and focusable true lets
		// the window take touches and the back key.
		mMenuPopupWindow = new PopupWindow(mPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenHeight(mContext) - ScreenUtil.dip2px(mContext, 68), true);
		// A background drawable is set, even one wrapping no bitmap, because PopupWindow on older
		// platforms only handles outside touches and the back key when it has one.
		mMenuPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), (Bitmap) null));
		// Style 0 turns off the window's own animation, so only the view animations started in
		// showPopMenu play.
		mMenuPopupWindow.setAnimationStyle(0);
	}
	
	public void showPopMenu(View anchor){
		// Both parts are hidden first so that each becomes visible only together with the
		// animation started on it below.
		mPopupView.mMenuArea.setVisibility(View.GONE);
		mPopupView.mMenuBg.setVisibility(View.GONE);
		mMenuPopupWindow.showAsDropDown(anchor, 0, 0);
		AlphaAnimation alphaAn = new AlphaAnimation(0.0f, 1.0f);
		alphaAn.setDuration(260);
		mPopupView.mMenuBg.setVisibility(View.VISIBLE);
		mPopupView.mMenuBg.startAnimation(alphaAn);
		
		// X starts at 1.0 of the parent's width, fully off the right edge, and ends at 0 of its
		// own width, while Y stays at 0. Over 300 ms the menu slides in from the right, just after
		// the 260 ms background fade ends.
		TranslateAnimation translateAn = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		translateAn.setDuration(300);
		mPopupView.mMenuArea.setVisibility(View.VISIBLE); 
		mPopupView.mMenuArea.startAnimation(translateAn);
	}
	
	/**
	 * This is a non-static inner class so that onClick can reach mContext and mMenuPopupWindow of
	 * the enclosing instance.
	 */
	public class PopupMenuView  extends LinearLayout implements View.OnClickListener{
		
		public ViewGroup mViewHistory;
		public ViewGroup mViewSettings;
		public ViewGroup mViewFeedback;
		public ViewGroup mViewKeeped;
		public ViewGroup mViewShare;
		public View mMenuBg;
		public View mMenuArea;
		
		public PopupMenuView(Context context) {
			super(context);
			init();
		}
		
		private void init(){
			// The layout is inflated into this view as its root, and the ids looked up below must
			// exist in it, or the later setOnClickListener calls fail.
			LayoutInflater.from(getContext()).inflate(R.layout.include_popup_menu, this);
			mMenuBg = findViewById(R.id.v_bg);
			mMenuArea = findViewById(R.id.v_menu_area);
			mViewHistory = (ViewGroup) findViewById(R.id.v_history);
			mViewSettings = (ViewGroup) findViewById(R.id.v_settings);
			mViewFeedback = (ViewGroup) findViewById(R.id.v_feedback);
			mViewKeeped = (ViewGroup) findViewById(R.id.v_keeped);
			mViewShare = (ViewGroup) findViewById(R.id.v_share);
			mViewHistory.setOnClickListener(this);
			mViewSettings.setOnClickListener(this);
			mViewFeedback.setOnClickListener(this);
			mViewKeeped.setOnClickListener(this);
			mMenuBg.setOnClickListener(this);
			mViewFeedback.setOnClickListener(this);
			mViewShare.setOnClickListener(this);
			
			//版本号
			((TextView)findViewById(R.id.tv_version)).setText("V" + Application.getInstance().getVersionName());
		}
		
		@Override
		public void onClick(View v) {
			// Taps are matched by view identity against the stored item views. A tap on the
			// background matches none of them, so it only dismisses the menu.
			if(v == mViewHistory){
				HistoryActivity.invoke(mContext);
			}else if(v == mViewSettings){
				AboutActivity.invoke(mContext);
			}else if(v == mViewFeedback){
				FeedbackCenterActivity.invoke(mContext);
			}else if(v == mViewKeeped){
				KeepedActivity.invoke(mContext);
			}else if(v == mViewShare){
				ShareAppActivity.invoke(mContext);
			}
			// The window is dismissed after any activity has been started, and this runs for every
			// tapped view.
			mMenuPopupWindow.dismiss();
			MenuPopupWindow.this.mContext.onPopupWindowAction(false);
		}
	}
}
