/*
 * Adds a small overlay view to an Activity's own window as soon as it is constructed, and exposes
 * the overlay's mute, bubble and count views. The overlay sits above the activity's content
 * without taking focus. Callers toggle its parts and must call remove to detach it from the
 * WindowManager. The mute icon follows the FLAG_PRE_VIEW_MUTE preference each time refreshMuteIv
 * is called.
 */
package com.belvilor.android.headline.feedback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.framework.utils.ScreenUtil;
import com.belvilor.android.headline.R;
import com.belvilor.android.headline.config.Constants;

@SuppressLint("InflateParams")
public class FbFloatingWindowService {
	private WindowManager mWindowManager;
	private Activity mActivity;
	/** 浮窗布局 */
	private RelativeLayout mFloatLayout;
	private TextView mTipSizeTv;
	private ImageView mMuteIv;
	private ImageView mBubbleIv;

	public FbFloatingWindowService(Activity activity) {
		mActivity = activity;
		createView();
	}

	private void createView() {
		mWindowManager = mActivity.getWindowManager();
		LayoutParams layoutParams = new LayoutParams();
		// TYPE_APPLICATION ties the view to the activity's window, so it needs no overlay
		// permission; FLAG_NOT_FOCUSABLE lets key input pass through to the window behind.
		layoutParams.type = LayoutParams.TYPE_APPLICATION;
		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
		// With right-bottom gravity, x and y are insets from the right and bottom edges: 10 dp and
		// 50 dp.
		layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		layoutParams.width = LayoutParams.WRAP_CONTENT;
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		layoutParams.x = ScreenUtil.dip2px(mActivity, 10);
		layoutParams.y = ScreenUtil.dip2px(mActivity, 50);
		mFloatLayout = (RelativeLayout) LayoutInflater.from(mActivity).inflate(R.layout.include_fb_fv, null);
		mTipSizeTv = (TextView) mFloatLayout.findViewById(R.id.tv_tip_size);
		mMuteIv = (ImageView) mFloatLayout.findViewById(R.id.iv_mute);
		mBubbleIv = (ImageView) mFloatLayout.findViewById(R.id.iv_bubble);
		refreshMuteIv();
		// All three parts start hidden; callers reveal them through the getters or setCount.
		mMuteIv.setVisibility(View.GONE);
		mTipSizeTv.setVisibility(View.GONE);
		mBubbleIv.setVisibility(View.GONE);
		mWindowManager.addView(mFloatLayout, layoutParams);
	}

	public void refreshMuteIv() {
		// A true or missing preference shows ic_unmute; false shows ic_mute.
		mMuteIv.setImageResource(PrefsUtil.getBooleanPrefs(Constants.FLAG_PRE_VIEW_MUTE, true) ? R.drawable.ic_unmute
				: R.drawable.ic_mute);
	}

	public ImageView getMuteIv() {
		return mMuteIv;
	}

	public ImageView getBubbleIv() {
		return mBubbleIv;
	}
	
	public void setCount(int count) {
		// Zero hides the badge; any other value, negative included, is shown as text.
		if (count == 0) {
			mTipSizeTv.setVisibility(View.GONE);
		} else {
			mTipSizeTv.setVisibility(View.VISIBLE);
			mTipSizeTv.setText(String.valueOf(count));
		}
	}

	public void setVisibility(int visibility) {
		mFloatLayout.setVisibility(visibility);
	}

	public void remove() {
		if (mFloatLayout != null) {
			mWindowManager.removeView(mFloatLayout);
		}
	}
}
