/*
 * Base for long-press menus: a full-screen, focusable PopupWindow whose menu area fades in and
 * whose items slide in from the right one after another. The constructor builds four TextView
 * items and then calls resetMenuContainer, which subclasses override to choose the items and their
 * order. show anchors the window to the activity content view and runs startMenuAnimation. That
 * method posts one delayed Handler message per entry in mMenuItemViews, and the handler makes that
 * item visible and animates it. Tapping the menu area dismisses the window.
 */
package com.belvilor.android.headline.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvilor.android.framework.utils.ScreenUtil;
import com.belvilor.android.headline.R;
import com.belvilor.android.headline.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频列表长按操作view popwindow
 * 
 */
public abstract class ActionPopupWindow {

	protected Context mContext;

	protected PopupWindow mPopupWindow;

	protected ViewGroup mMenuContainer;

	protected ViewGroup mMenuArea;

	/**
	 * Order here is both display and animation order; an item in the container but not in this
	 * list stays GONE, because only listed items are revealed.
	 */
	protected List<View> mMenuItemViews;

	protected TextView mTvShare;

	protected TextView mTvDelete;

	protected TextView mTvHate;

	protected TextView mTvKeep;

	public ActionPopupWindow(Context context){
		mContext = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		View itemsView = inflater.inflate(R.layout.include_item_menu, null);
		// MATCH_PARENT in both directions with focusable true, so the window covers the screen and
		// takes touches and key events.
		mPopupWindow = new PopupWindow(itemsView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		// A non-null background lets the PopupWindow close on the back key and on outside touches.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable());
		mMenuContainer = (ViewGroup) itemsView.findViewById(R.id.v_menu_container);
		mMenuArea = (ViewGroup) itemsView.findViewById(R.id.v_menu_area);
		mMenuArea.setOnClickListener(new ExOnclickListener());
		mTvShare = createMenuView(R.string.action_share, R.drawable.ic_item_share);
		mTvDelete = createMenuView(R.string.action_delete, R.drawable.ic_item_delete);
		mTvHate = createMenuView(R.string.action_hate, R.drawable.ic_item_hate);
		mTvKeep = createMenuView(R.string.action_keep, R.drawable.ic_item_keep);

		mMenuItemViews = new ArrayList<View>();
		// Called from the constructor, so a subclass override runs before that subclass's own
		// field initializers.
		resetMenuContainer();
	}
	
	protected void resetMenuContainer(){
		mMenuItemViews.clear();
		mMenuItemViews.add(mTvShare);
		mMenuItemViews.add(mTvKeep);
		mMenuItemViews.add(mTvDelete);
		mMenuItemViews.add(mTvHate);
		
		// Clearing first gives each item a single parent; adding a view that already has a parent
		// throws IllegalStateException.
		mMenuContainer.removeAllViews();
		for(View v : mMenuItemViews){
			v.setVisibility(View.GONE);
			mMenuContainer.addView(v);
		}
	}
	
	private void startMenuAnimation(){
		// Hiding and then showing again with a 0-to-1 alpha animation over 260 ms restarts the
		// fade on every show.
		mMenuArea.setVisibility(View.GONE);
		AlphaAnimation alphaAni = new AlphaAnimation(0f, 1f);
		alphaAni.setDuration(260L);
		mMenuArea.setVisibility(View.VISIBLE);
		mMenuArea.setAnimation(alphaAni);
		alphaAni.start();
		
		// Staggered reveal: the first item at 160 ms, then 50 ms more for each; four items appear
		// at 160, 210, 260 and 310 ms.
		int delay = 160;
		for(View v : mMenuItemViews){
			v.setVisibility(View.GONE);
			Message msg = new Message();
			msg.obj = v;
			mHandler.sendMessageDelayed(msg, delay);
			delay += 50;
		}
	}
	
	public void show(){
		// mContext must be a BaseActivity for this cast.
		View parent = ((BaseActivity)mContext).findViewById(android.R.id.content);
		mPopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
		startMenuAnimation();
	}
	
	protected TextView createMenuView(int strResId, int drawableResId){
		LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Each item gets 18 dp above it and 20 dp to its right.
		pm.setMargins(0, ScreenUtil.dip2px(mContext, 18), ScreenUtil.dip2px(mContext, 20), 0);
		TextView tv = new TextView(mContext);
		tv.setLayoutParams(pm);
		tv.setTextColor(mContext.getResources().getColor(R.color.text_a1));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.text_size_mid));
		// The icon is drawn on the right side of the text.
		tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableResId, 0);
		tv.setCompoundDrawablePadding(ScreenUtil.dip2px(mContext, 10));
		tv.setGravity(Gravity.CENTER);
		tv.setText(strResId);
		tv.setVisibility(View.GONE);
		return tv;
	}
	
	private class ExOnclickListener implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			if(mPopupWindow != null){
				mPopupWindow.dismiss();
			}
		}
		
	}
	
	/**
	 * A Handler built with no arguments binds to the Looper of the thread that creates it, so this
	 * object must be built on the UI thread.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			View v = (View) msg.obj;
			v.setVisibility(View.VISIBLE);
			
			// Slides from one parent width to the right (RELATIVE_TO_PARENT 1f) to the item's own
			// position over 200 ms, with no vertical movement.
			Animation ta = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_SELF, 0f);
			ta.setDuration(200);
			v.setAnimation(ta);
			ta.start();
		}
		
	};
}
