/*
 * Feedback form that posts a contact, free text and chosen preset issues, plus an optional video
 * and device details, to a feedback endpoint. Preset choices come from a JSON string cached in
 * preferences, and the app or video list is picked by whether a video was passed in. The title bar
 * action validates the input, then posts, one send at a time, guarded by isSending. On success it
 * schedules a feedback poll a minute later; on any other outcome it saves the feedback locally
 * through FeedbackDao. In both cases it thanks the user, hides the keyboard and finishes.
 */
package com.belvilor.android.headline.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.Config;
import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.lib.RequestListener;
import com.belvilor.android.framework.net.HttpRequester;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.DeviceUtil;
import com.belvilor.android.framework.utils.LogUtil;
import com.belvilor.android.framework.utils.NetworkUtil;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.framework.utils.StringUtil;
import com.belvilor.android.headline.AnalyticsInfo;
import com.belvilor.android.headline.R;
import com.belvilor.android.headline.TopApplication;
import com.belvilor.android.headline.config.Constants;
import com.belvilor.android.headline.feedback.Feedback;
import com.belvilor.android.headline.feedback.FeedbackDao;
import com.belvilor.android.headline.ui.adapters.AbsListAdapter;
import com.belvilor.android.headline.ui.extendviews.LinearListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
	private EditText mContactEt;
	private EditText mContextEt;
	private Video mFbVideo;
	private LinearListView mPresetLlv;
	/**
	 * True from the start of a post until its response arrives; onClick ignores the send button
	 * while it is set.
	 */
	private boolean isSending;
	private String mRefer;
	/**
	 * Ids of the checked presets, kept in step by the adapter's checkboxes. The list is allocated
	 * only once a non-empty preset array is found.
	 */
	private List<String> mChoosePreInfoIds;
	
	/**
	 * Started for result with REQUEST_FLAG_FEEDBACK_CENTER. The video variant below uses
	 * startActivity, so its RESULT_OK reaches no caller.
	 */
	public static void invoke(Activity context, String refer) {
		Intent intent = new Intent(context, FeedbackActivity.class);
		intent.putExtra("refer", refer);
		context.startActivityForResult(intent, Constants.REQUEST_FLAG_FEEDBACK_CENTER);
	}
	
	public static void invoke(Activity context, Video video, String refer) {
		Intent intent = new Intent(context, FeedbackActivity.class);
		intent.putExtra("refer", refer);
		// The video extra is added only when a video exists; without it, onCreate reads null and
		// shows app presets.
		if (video != null) {
			intent.putExtra("video", video);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setAppTheme();
		setContentView(R.layout.layer_feedback);
		super.onCreate(savedInstanceState);
		mRefer = getIntent().getStringExtra("refer");
		mFbVideo = (Video)getIntent().getSerializableExtra("video");
		mTitleBar.mAction.setText("发送");
		mTitleBar.setActionVisible(true);
		mTitleBar.setNaviViewHide();
		mTitleBar.mTitleContent.setText(R.string.app_feedback);
		
		mContactEt = (EditText) findViewById(R.id.et_fb_contact);
		mContextEt = (EditText) findViewById(R.id.et_fb_content);
		mPresetLlv = (LinearListView) findViewById(R.id.llv_preset_info);
		initPresetInfo();
		mTitleBar.mAction.setOnClickListener(this);
	}

	private void initPresetInfo() {
		String presetInfoStr = PrefsUtil.getStringPrefs(Constants.FLAG_FETCH_FEEDBACK_INFO, "");
		if (StringUtil.isNull(presetInfoStr)) {
			mPresetLlv.setVisibility(View.GONE);
		} else {
			try {
				JSONObject jo = new JSONObject(presetInfoStr);
				// A video selects the "videoPreset" array, otherwise "appPreset"; a missing or
				// empty array hides the preset view.
				JSONArray infos = jo.optJSONArray(mFbVideo == null ? "appPreset" : "videoPreset");
				if (infos == null || infos.length() == 0) {
					mPresetLlv.setVisibility(View.GONE);
				} else {
					PresetInfoAdapter adapter = new PresetInfoAdapter(this);
					mChoosePreInfoIds = new ArrayList<String>(infos.length());
					List<FbPresetInfo> list = new ArrayList<FbPresetInfo>(infos.length());
					for (int i = 0; i < infos.length(); i++) {
						// Each entry is an object whose first key is the preset id and whose value
						// for that key is the label; so {"k":"text"} gives id k and label text.
						String key = infos.getJSONObject(i).keys().next();
						FbPresetInfo presetInfo = new FbPresetInfo(key, infos.getJSONObject(i).getString(key));
						list.add(presetInfo);
					}
					adapter.setList(list);
					mPresetLlv.setAdapter(adapter);
				}
			} catch (JSONException e) {
				LogUtil.e(e);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mTitleBar.mAction && !isSending) {
			sendMsg();
		}
	}

	/**
	 * An empty contact passes. Otherwise it fails with a shake and a toast when it is longer than
	 * 25 characters or is not a mobile, phone or QQ number; a valid contact is saved to
	 * preferences.
	 */
	private boolean checkContact(String contact) {
		boolean pass = true;
		if (!StringUtil.isNull(contact)) {
			// 检验格式
			if (contact.length() > 25) {
				mContactEt.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
				CommonUtil.showToast(this, "联系方式过长", Toast.LENGTH_SHORT);
				pass = false;
			} else if (!CommonUtil.isMobilePhone(contact)
					&& !CommonUtil.isTel(contact)
					&& !CommonUtil.isQQ(contact)) {
				mContactEt.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
				CommonUtil.showToast(this, R.string.contact_bad_format, Toast.LENGTH_SHORT);
				pass = false;
			} else {
				PrefsUtil.saveStringPrefs(Constants.FLAG_FEEDBACK_CONTACT, contact);
			}
		}
		return pass;
	}

	/**
	 * Only length is checked: empty text passes and more than 500 characters fails.
	 */
	private boolean checkInfo(String info) {
		boolean pass = true;
		if (!StringUtil.isNull(info)) {
			if (info.length() > 500) {
				mContextEt.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
				CommonUtil.showToast(this, "内容过长", Toast.LENGTH_SHORT);
				pass = false;
			}
		}
		return pass;
	
	}

	private void sendMsg() {
		final String contact = mContactEt.getEditableText().toString();
		final String info = mContextEt.getEditableText().toString();
		// The checks short-circuit, so a bad contact stops before the text is checked and only one
		// toast appears.
		if (!checkContact(contact) || !checkInfo(info)) {
			return;
		}
		// At least one of contact, text or presets must be present; if all are empty the click
		// does nothing.
		if (!StringUtil.isNull(contact)
				|| !StringUtil.isNull(info)
				|| !CommonUtil.isEmpty(mChoosePreInfoIds)) {
			isSending = true;
			CommonUtil.showToast(this, "发送中...", Toast.LENGTH_SHORT);
			Map<String, String> map = new HashMap<String, String>();
			map.put("info", info);
			map.put("contact", contact);
			map.put("pageSource", mRefer);
			if (!CommonUtil.isEmpty(mChoosePreInfoIds)) {
				// Checked ids are joined with commas, so ids 2 and 5 are sent as "2,5".
				String ids = StringUtil.join(mChoosePreInfoIds.toArray(), ",");
				map.put("preInfoIds", ids);
			}
			if (mFbVideo != null) {
				map.put("wid", mFbVideo.wid);
				map.put("videoTitle", mFbVideo.title);
				map.put("videoUrl", mFbVideo.url);
			}
			map.put("platform", "and");
			map.put("appName", Config.PACKAGE_ID);
			map.put("version", Application.getInstance().getVersionName());
			map.put("mobileInfo", Build.BRAND + "_" + Build.MODEL);
			map.put("sysInfo", Build.VERSION.RELEASE);
			map.put("net", NetworkUtil.getNetMode());
			map.put("sid", DeviceUtil.getMacAddress());
			HttpRequester requester = new HttpRequester();
			requester.setParams(map);

			Analytics.getInstance().event(AnalyticsInfo.EVENT_FEEDBACK_SEND_CLICK,
					"refer:" + AnalyticsInfo.PAGE_FLAG_FEEDBACK,
					"wid:" + (mFbVideo == null ? "" : mFbVideo.wid));
			ServiceManager.getNetworkService().post("http://feedback.videosite.example/send.json", new RequestListener() {
				@Override
				public void onComplete(int status, String response) {
					
					isSending = false;
					// Success needs HTTP 200 and a body containing the exact text "success":0,
					// with no spaces.
					if (status == 200 && response.contains("\"success\":0")) {
						// Asks the application to poll for feedback replies after 60,000 ms.
						TopApplication.getInstance().mHandler.sendEmptyMessageDelayed(
								TopApplication.WHAT_FEEDBACK_POLLING, 60000);
						setResult(RESULT_OK);
					} else {
						// Any other outcome, including non-200 statuses, keeps the same data
						// locally through FeedbackDao.
						Feedback feedback = new Feedback();
						feedback.info = info;
						feedback.contact = contact;
						if (mFbVideo != null) {
							feedback.videoWid = mFbVideo.wid;
							feedback.videoTitle = mFbVideo.title;
							feedback.videoUrl = mFbVideo.url;
						}
						if (!CommonUtil.isEmpty(mChoosePreInfoIds)) {
							feedback.preInfoIds = StringUtil.join(mChoosePreInfoIds.toArray(), ",");
						}
						FeedbackDao.getInstance().save(feedback);
					}
					// Runs after both branches, so the user is thanked and the screen closes
					// whether the post succeeded or not.
					CommonUtil.showToast(FeedbackActivity.this, "谢谢你的反馈", Toast.LENGTH_SHORT);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null) {
						imm.hideSoftInputFromWindow(mContextEt.getWindowToken(), 0);
					}
					finish();
				}
			}, requester);
		}
	}

	 @Override
	public String getRefer() {
		 return AnalyticsInfo.PAGE_FLAG_FEEDBACK;
	}
	 
	 /**
	  * One preset choice: id is the JSON key sent back in preInfoIds and info is the checkbox
	  * label.
	  */
	 public class FbPresetInfo {
		 
		 public FbPresetInfo() {
		 }
		 
		 public FbPresetInfo(String id, String info) {
			this.id = id;
			this.info = info;
		}

		public String id;
		 
		 public String info;
	 }
	 
	 private class PresetInfoAdapter extends AbsListAdapter<FbPresetInfo> {

		public PresetInfoAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final FbPresetInfo info = getList().get(position);
			// A new row is inflated on every call and its checkbox starts unchecked.
			View itemView = mInflater.inflate(R.layout.list_item_preset_info, null);
			CheckBox cb = (CheckBox) itemView.findViewById(R.id.cb_preset_info);
			cb.setText(" " + info.info);
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Adds an id only when it is checked and absent, and removes it only when it
					// is unchecked and present, so the list never holds duplicates.
					if(mChoosePreInfoIds.contains(info.id) && !isChecked) {
						mChoosePreInfoIds.remove(info.id);
					} else if (!mChoosePreInfoIds.contains(info.id) && isChecked) {
						mChoosePreInfoIds.add(info.id);
					}
				}
			});
			return itemView;
		}

	 }
}
