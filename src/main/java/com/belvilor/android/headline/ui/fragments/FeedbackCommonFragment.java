/*
 * Shows a fixed help page in a WebView inside the feedback center activity. onCreateView inflates
 * the layout, then reLoad applies settings, installs a client and a download listener, and only
 * then loads the page, so the first load already uses them. Links with non-http schemes and every
 * download are handed to other apps through intents instead of opening in the WebView, and
 * failures are only logged.
 */
package com.belvilor.android.headline.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvilor.android.framework.utils.LogUtil;
import com.belvilor.android.headline.R;
import com.belvilor.android.headline.ui.FeedbackCenterActivity;

public class FeedbackCommonFragment extends BaseFragment{

	private FeedbackCenterActivity mContext;

	private WebView mWebView;

	public static FeedbackCommonFragment getInstance(){
		return new FeedbackCommonFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be a FeedbackCenterActivity; any other host throws
		// ClassCastException at attach time.
		mContext = (FeedbackCenterActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent; the fragment manager adds the returned view to the
		// container.
		View view = inflater.inflate(R.layout.layer_fb_my_common, null);
		mWebView = (WebView) view.findViewById(R.id.fb_common_webview);
		reLoad("http://www.app.example/help/faq_headline_1.0.0.html");
		return view;
	}

	protected void reLoad(String webUrl) {
		// Settings, client and listener must be set before loadUrl, or the first page would load
		// with defaults.
		initWebSettings();
		mWebView.setWebViewClient(new MyWebViewClient());
		setDownloadListener();
		mWebView.loadUrl(webUrl);
	}


	protected void initWebSettings() {
		WebSettings settings = mWebView.getSettings();
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(true);
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setBlockNetworkImage(false);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
	}

	protected void setDownloadListener() {
		// Every download is passed on as a browsable VIEW intent; if no activity can take it, the
		// exception from startActivity is caught and logged.
		mWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition,
					String mimetype, long contentLength) {
				try{
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					// Clearing component and selector leaves the intent to be resolved only by its
					// action, data and category.
					intent.setComponent(null);
					intent.setSelector(null);
					startActivity(intent);
				}catch(Exception e){
					LogUtil.e(e);
				}
			}
		});
	}
	private class MyWebViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Non-http schemes are handed to whichever app handles them
			if(!url.startsWith("http")){
				notifyOtherSchema(url);
				// Returning true tells the WebView the host handled the URL, so it does not
				// navigate.
				mWebView.stopLoading();
				return true;
			}

			// The default lets the WebView load http and https links itself.
			return super.shouldOverrideUrlLoading(view, url);
		}

		private void notifyOtherSchema(String url) {
			try {
				// This intent carries no action, only the parsed data and the browsable category.
				Intent intent = new Intent();  
				intent.setData(Uri.parse(url));
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(null);
				intent.setSelector(null);
				startActivity(intent);  
			} catch (Exception e) {
				LogUtil.e(e);
			}
		} 
	}

}
