/*
 * Screen that shows a fixed about page in a WebView under the title bar, with the navigation view
 * hidden; invoke starts it from any Context.
 */
package com.belvilor.android.headline.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.belvilor.android.headline.AnalyticsInfo;
import com.belvilor.android.headline.R;

public class AboutActivity extends BaseActivity {
	private static final String ABOUT_URL = "http://www.videosite.example";
	private WebView mWebView;

	public static void invoke(Context context) {
		Intent intent = new Intent(context, AboutActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme and layout must be set before BaseActivity.onCreate, which looks up the title
		// bar in this layout and wires its buttons.
		setAppTheme();
		setContentView(R.layout.layer_about);
		super.onCreate(savedInstanceState);
		initView();
	}
	
	public void initView() {
		mTitleBar.setNaviViewHide();
		mTitleBar.mTitleContent.setText("关于我们");
		mWebView = (WebView) findViewById(R.id.wv_webview);
		mWebView.loadUrl(ABOUT_URL);
	}

	@Override
	public String getRefer() {
		return AnalyticsInfo.PAGE_FLAG_ABOUT;
	}
}
