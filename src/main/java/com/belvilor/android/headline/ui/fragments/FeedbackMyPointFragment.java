/*
 * Lists the user's feedback sessions fetched from a remote JSON endpoint and opens a session
 * screen when one is tapped. onCreateView wires the adapter, item clicks and the load-status view,
 * then starts syncSessionList, which shows a loading state, builds app and device query parameters
 * and issues a GET. The callback replaces the adapter's list and scrolls to the last entry. A
 * non-200 status with an empty list switches to a network-error state, whose retry reaches onError
 * and runs syncSessionList again.
 */
package com.belvilor.android.headline.ui.fragments;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.Config;
import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.lib.RequestListener;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.DeviceUtil;
import com.belvilor.android.framework.utils.JsonUtil;
import com.belvilor.android.framework.utils.NetworkUtil;
import com.belvilor.android.headline.R;
import com.belvilor.android.headline.config.ParamBuilder;
import com.belvilor.android.headline.config.WaquAPI;
import com.belvilor.android.headline.content.FbMessageSessionContent;
import com.belvilor.android.headline.feedback.FbMessageSession;
import com.belvilor.android.headline.ui.FeedbackCenterActivity;
import com.belvilor.android.headline.ui.FeedbackSessionActivity;
import com.belvilor.android.headline.ui.adapters.FbSessionAdapter;
import com.belvilor.android.headline.ui.extendviews.LoadStatusView;

public class FeedbackMyPointFragment extends BaseFragment implements AdapterView.OnItemClickListener,LoadStatusView.OnLoadErrorListener{

	private FeedbackCenterActivity mContext;

	private ListView mListView;
	private LoadStatusView mLoadStatusView;

	private FbSessionAdapter mAdapter;

	public static FeedbackMyPointFragment getInstance(){
		return new FeedbackMyPointFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires a FeedbackCenterActivity host; the adapter and the session screen both
		// receive this reference.
		mContext = (FeedbackCenterActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layer_fb_my_point, null);
		mListView = (ListView) view.findViewById(R.id.lv_fb_reply_list);
		mLoadStatusView = (LoadStatusView) view.findViewById(R.id.lsv_load_fb_center);

		// The adapter starts empty; its list is what onItemClick indexes and what the error check
		// counts.
		mAdapter = new FbSessionAdapter(mContext);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		mLoadStatusView.setLoadErrorListener(this);

		syncSessionList();
		return view;
	}

	private void showLoading(){
		mLoadStatusView.setStatus(LoadStatusView.Status.STATUS_LOADING);
	}

	private void finishLoading(){
		mLoadStatusView.setStatus(LoadStatusView.Status.STATUS_COMPLETION);
	}

	@Override
	public void onError() {
		syncSessionList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The click position counts header views, so they are subtracted; with one header,
		// position 3 maps to list index 2.
		FbMessageSession session = mAdapter.getList().get(position - mListView.getHeaderViewsCount());
		FeedbackSessionActivity.invoke(mContext, session);
	}
	
	/**
	 * Public so the host can trigger a refresh; each call issues a new request and shows loading
	 * again.
	 */
	public void syncSessionList() {
		showLoading();
		ParamBuilder params = new ParamBuilder();
		params.append("platform", "and");
		params.append("appName", Config.PACKAGE_ID);
		params.append("version", Application.getInstance().getVersionName());
		params.append("mobileInfo", Build.BRAND + "_" + Build.MODEL);
		params.append("sysInfo", Build.VERSION.RELEASE);
		params.append("net", NetworkUtil.getNetMode());
		params.append("sid", DeviceUtil.getMacAddress());

		// WaquAPI.parseGetUrl joins the parameter list onto the endpoint to form the GET URL.
		ServiceManager.getNetworkService().get(WaquAPI.parseGetUrl(params.getParamList(), "http://feedback.app.example/lm.json"), new RequestListener(){
			@Override
			public void onComplete(int status, String response) {
				// Loading is cleared before any check so the indicator never stays up; the error
				// state may then replace it.
				finishLoading();
				// A failed status with items already shown keeps the old list and still tries to
				// parse the response.
				if (status != 200 && mAdapter.getCount() == 0) {
					mLoadStatusView.setStatus(LoadStatusView.Status.STATUS_NET_ERROR);
					return;
				}

				FbMessageSessionContent content = JsonUtil.fromJson(response, FbMessageSessionContent.class);
				// A null result or empty datas leaves the current list unchanged.
				if(content != null && !CommonUtil.isEmpty(content.datas)){
					mAdapter.setList(content.datas);
					mAdapter.notifyDataSetChanged();
					// Jumps to the last item, for example index 4 of 5 sessions.
					mListView.setSelection(content.datas.size() - 1);
				}
			}
		});
	}
}
