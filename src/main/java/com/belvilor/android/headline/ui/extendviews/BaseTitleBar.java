package com.belvilor.android.headline.ui.extendviews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.headline.R;

/**
 * The screens' title bar. A layout places it as
 * &lt;com.belvilor.android.headline.ui.extendviews.BaseTitleBar android:id="@+id/title_bar" .../&gt;;
 * it inflates its own children from include_base_title_bar. Its look comes from the theme's
 * app_color style, so the men and women themes colour it differently.
 */
public class BaseTitleBar extends RelativeLayout {
	public ImageView mImageLogo;
	public ImageView mImageMenu;
	public ImageView mImageSearch;
	public TextView mOther;
	public TextView mAction;
	public View mBackView;
	public TextView mTitleContent;
	private View mNaviView;

	public BaseTitleBar(Context context) {
		this(context, null);
	}

	public BaseTitleBar(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.app_color);
	}

	public BaseTitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.include_base_title_bar, this);
		mNaviView = findViewById(R.id.v_navi_area);
		mImageLogo = (ImageView) findViewById(R.id.img_logo);
		mImageMenu = (ImageView) findViewById(R.id.img_menu);
		mImageSearch = (ImageView) findViewById(R.id.img_search);
		mOther = (TextView) findViewById(R.id.img_other);
		mAction = (TextView) findViewById(R.id.btn_action);
		mBackView = findViewById(R.id.v_back);
		mTitleContent = (TextView) findViewById(R.id.tv_title_content);
		// Screens that must act before leaving set their own listener in its place.
		mBackView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getContext() instanceof Activity) {
					((Activity) getContext()).finish();
				}
			}
		});
	}

	/**
	 * Home: the logo and the menu, no back.
	 */
	public void setTitleBackInvalid() {
		mBackView.setVisibility(View.GONE);
		mNaviView.setVisibility(View.VISIBLE);
		mImageMenu.setVisibility(View.VISIBLE);
	}

	/**
	 * Inner screens: back and the title in place of the logo, the menu and the local toggle.
	 */
	public void setNaviViewHide() {
		mNaviView.setVisibility(View.GONE);
		mImageMenu.setVisibility(View.GONE);
		mOther.setVisibility(View.GONE);
		mBackView.setVisibility(View.VISIBLE);
	}

	public void setActionVisible(boolean visible) {
		mAction.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
