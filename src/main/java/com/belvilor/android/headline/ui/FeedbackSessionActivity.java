/*
 * Shows the message history of one feedback session and lets the user send a reply to it. The
 * session arrives as the serializable "msgSession" extra; when it is absent, views, listeners and
 * the history request are all skipped. syncMessageList loads the history into FbReplyListAdapter,
 * and the load status view's error callback runs it again. sendMsg validates the text and posts it
 * with device details; on completion it either schedules a polling message or stores the reply
 * through FeedbackDao, then closes the screen. finish always sets RESULT_OK so the caller can
 * refresh its session list.
 */
package com.belvilor.android.headline.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.Config;
import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.lib.RequestListener;
import com.belvilor.android.framework.net.HttpRequester;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.DeviceUtil;
import com.belvilor.android.framework.utils.JsonUtil;
import com.belvilor.android.framework.utils.NetworkUtil;
import com.belvilor.android.framework.utils.StringUtil;
import com.belvilor.android.headline.AnalyticsInfo;
import com.belvilor.android.headline.R;
import com.belvilor.android.headline.TopApplication;
import com.belvilor.android.headline.config.Constants;
import com.belvilor.android.headline.config.ParamBuilder;
import com.belvilor.android.headline.config.WaquAPI;
import com.belvilor.android.headline.content.FbMessageContent;
import com.belvilor.android.headline.feedback.FbMessageSession;
import com.belvilor.android.headline.feedback.Feedback;
import com.belvilor.android.headline.feedback.FeedbackDao;
import com.belvilor.android.headline.ui.adapters.FbReplyListAdapter;
import com.belvilor.android.headline.ui.extendviews.LoadStatusView;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息会话界面
 */
public class FeedbackSessionActivity extends BaseActivity implements View.OnClickListener, LoadStatusView.OnLoadErrorListener {

	private Button mSendBtn;

	private ListView mHisMsgLv;

	private EditText mContextEt;

	private LoadStatusView mLoadStatusView;

	private FbReplyListAdapter mAdapter;

	/**
	 * Session from the launch intent; its sessId and messageId key both the history request and
	 * outgoing replies.
	 */
	private FbMessageSession mMessageSession;

	/**
	 * Set when a send starts and cleared in its completion callback, so taps on the send button
	 * while a request is pending are ignored.
	 */
	private boolean isSending;

	public FbMessageSession getMessageSession() {
		return mMessageSession;
	}

	public static void invoke(Activity context, FbMessageSession fbMessageSession) {
		Intent intent = new Intent(context, FeedbackSessionActivity.class);
		intent.putExtra("msgSession", fbMessageSession);
		// Started for a result with REQUEST_FLAG_FEEDBACK_CENTER, the code FeedbackCenterActivity
		// checks before it resyncs.
		context.startActivityForResult(intent, Constants.REQUEST_FLAG_FEEDBACK_CENTER);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setAppTheme();
		setContentView(R.layout.layer_feedback_session);
		super.onCreate(savedInstanceState);

		mMessageSession = (FbMessageSession) getIntent().getSerializableExtra("msgSession");

		if (mMessageSession != null) {
			initView();
			syncMessageList();
			registListener();
		}
	}

	private void initView() {
		mTitleBar.setNaviViewHide();
		mTitleBar.mTitleContent.setText(R.string.app_feedback);
		mSendBtn = (Button) findViewById(R.id.btn_fb_send);
		mHisMsgLv = (ListView) findViewById(R.id.lv_fb_reply_list);
		mContextEt = (EditText) findViewById(R.id.et_fb_reply_content);
		mLoadStatusView = (LoadStatusView) findViewById(R.id.lsv_load_session);

		mAdapter = new FbReplyListAdapter(this, mMessageSession);
		mHisMsgLv.setAdapter(mAdapter);
	}

	private void registListener() {
		mSendBtn.setOnClickListener(this);

		mLoadStatusView.setLoadErrorListener(this);
	}

	@Override
	public void onClick(View v) {
		if (mSendBtn == v) {
			if (!isSending) {
				sendMsg();
			}
		}
	}

	@Override
	public void onError() {
		// Called by the load status view after its error state, re-running the same history
		// request.
		syncMessageList();
	}
	
	@Override
	public void finish() {
		// The result is RESULT_OK on every exit, including back navigation and the finish that
		// follows a send.
		setResult(Activity.RESULT_OK);
		super.finish();
	}

	private void showLoading() {
		mLoadStatusView.setStatus(LoadStatusView.Status.STATUS_LOADING);
	}

	private void finishLoading() {
		mLoadStatusView.setStatus(LoadStatusView.Status.STATUS_COMPLETION);
	}

	/**
	 * Checks that the reply is neither empty nor longer than 500 characters.
	 * 
	 * @param info reply text
	 * @return true if the reply may be sent
	 */
	private boolean checkInfo(String info) {
		if (StringUtil.isNull(info)) {
			mContextEt.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
			return false;
		}
		// Both an empty reply and an over-long one shake the input, but only the over-long case
		// shows a toast; for example 501 characters are rejected and exactly 500 pass, counted as
		// UTF-16 units by String.length.
		if (info.length() > 500) {
			mContextEt.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
			CommonUtil.showToast(FeedbackSessionActivity.this, "内容过长", Toast.LENGTH_SHORT);
			return false;
		}
		return true;
	}

	private void sendMsg() {
		// Captured as final so the callback can save this same text if the send does not succeed.
		final String info = mContextEt.getEditableText().toString();
		if (checkInfo(info)) {
			isSending = true;
			CommonUtil.showToast(FeedbackSessionActivity.this, "发送中...", Toast.LENGTH_SHORT);
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("info", info);
			params.put("pageSource", AnalyticsInfo.PAGE_FLAG_FEEDBACK_SESSION);
			if (mMessageSession != null) {
				params.put("sessId", mMessageSession.sessId);
				params.put("messageId", String.valueOf(mMessageSession.messageId));
			}
			params.put("platform", "and");
			params.put("appName", Config.PACKAGE_ID);
			params.put("version", Application.getInstance().getVersionName());
			params.put("mobileInfo", Build.BRAND + "_" + Build.MODEL);
			params.put("sysInfo", Build.VERSION.RELEASE);
			params.put("net", NetworkUtil.getNetMode());
			// sid is the MAC address from DeviceUtil, also sent with the history request, which
			// ties replies and history to the device.
			params.put("sid", DeviceUtil.getMacAddress());

			HttpRequester requester = new HttpRequester();
			requester.setParams(params);
			
			Analytics.getInstance().event(AnalyticsInfo.EVENT_FEEDBACK_SEND_CLICK, "refer:" + AnalyticsInfo.PAGE_FLAG_FEEDBACK_SESSION, "type:" + mMessageSession.type);
			
			// Posted to a fixed URL with the parameters carried on the requester; the listener
			// receives the HTTP status and the raw body.
			ServiceManager.getNetworkService().post("http://feedback.example/send.json", new RequestListener() {
				
				@Override
				public void onComplete(int code, String t) {
					isSending = false;
					// Success means status 200 plus a body containing the literal text
					// "success":0, matched as a substring rather than parsed; in that case a
					// polling message is queued on the application handler for 60000 ms later.
					if (code == 200 && t.contains("\"success\":0")) {
						// poll for replies one minute later
						TopApplication.getInstance().mHandler.sendEmptyMessageDelayed(TopApplication.WHAT_FEEDBACK_POLLING, 1 * 60 * 1000);
					} else {
						// Any other outcome, a non-200 status or a body without that marker, saves
						// the reply locally as a Feedback with the session ids instead.
						Feedback feedback = new Feedback();
						feedback.info = info;
						if (mMessageSession != null) {
							feedback.sessId = mMessageSession.sessId;
							feedback.messageId = String.valueOf(mMessageSession.messageId);
						}
						FeedbackDao.getInstance().save(feedback);
					}
					// Both branches continue here: toast, cleared input, hidden keyboard, then
					// finish, which reports RESULT_OK.
					CommonUtil.showToast(FeedbackSessionActivity.this, "谢谢你的反馈", Toast.LENGTH_SHORT);
					mContextEt.getEditableText().clear();
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					if (imm != null) {
						imm.hideSoftInputFromWindow(mContextEt.getWindowToken(), 0);
					}
					finish();
				}
			}, requester);
		}
	}

	private void syncMessageList() {
		// The loading state is shown first and cleared when the request completes, whatever its
		// status.
		showLoading();
		
		ParamBuilder params = new ParamBuilder();
		params.append("sessId", mMessageSession.sessId);
		params.append("messageId", mMessageSession.messageId);
		params.append("sid", DeviceUtil.getMacAddress());

		ServiceManager.getNetworkService().get(WaquAPI.parseGetUrl(params.getParamList(), "http://feedback.example/user_msg.json"),
				new RequestListener() {

					@Override
					public void onComplete(int code, String t) {
						finishLoading();

						// A non-200 status switches to the net error state, from which the view
						// calls back into onError.
						if (code != 200) {
							mLoadStatusView.setStatus(LoadStatusView.Status.STATUS_NET_ERROR);
							return;
						}

						FbMessageContent dc = JsonUtil.fromJson(t, FbMessageContent.class);
						// A null parse or an empty list leaves the adapter as it was; otherwise
						// the list is replaced and scrolled to its last entry, so 12 messages
						// select position 11.
						if (dc != null && !CommonUtil.isEmpty(dc.datas)) {
							mAdapter.setList(dc.datas);
							mAdapter.notifyDataSetChanged();
							mHisMsgLv.setSelection(dc.datas.size() - 1);
						}
					}
				});
	}

	@Override
	public String getRefer() {
		// The referrer is fixed to the session page flag.
		return AnalyticsInfo.PAGE_FLAG_FEEDBACK_SESSION;
	}
}
