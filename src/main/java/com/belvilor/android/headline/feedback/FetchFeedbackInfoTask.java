package com.belvilor.android.headline.feedback;

import android.os.AsyncTask;

import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.net.HttpRequester;
import com.belvilor.android.framework.utils.DeviceUtil;
import com.belvilor.android.framework.utils.LogUtil;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.framework.utils.StringUtil;
import com.belvilor.android.headline.config.Constants;
import com.belvilor.android.headline.config.WaquAPI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server how many new replies the user has and which preset texts the feedback screen
 * offers. The presets are kept as {"appPreset":[...],"videoPreset":[...]}; the listener hears of
 * new replies only.
 */
public class FetchFeedbackInfoTask extends AsyncTask<Void, Void, Integer> {

	public interface OnFetchedFeedbackInfoListener {
		void onFetchedInfo(int infoCount);
	}

	private OnFetchedFeedbackInfoListener mListener;

	public void setFetchedListener(OnFetchedFeedbackInfoListener listener) {
		mListener = listener;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("sid", DeviceUtil.getMacAddress());
		HttpRequester requester = new HttpRequester();
		requester.setParams(map);
		String response = ServiceManager.getNetworkService().post(WaquAPI.FETCH_FEEDBACK_INFO, requester);
		if (StringUtil.isNull(response)) {
			return 0;
		}
		try {
			JSONObject jo = new JSONObject(response);
			JSONObject presets = new JSONObject();
			presets.put("appPreset", jo.optJSONArray("appPreset"));
			presets.put("videoPreset", jo.optJSONArray("videoPreset"));
			PrefsUtil.saveStringPrefs(Constants.FLAG_FETCH_FEEDBACK_INFO, presets.toString());
			return jo.optInt("count");
		} catch (JSONException e) {
			LogUtil.e(e);
			return 0;
		}
	}

	@Override
	protected void onPostExecute(Integer count) {
		if (count > 0 && mListener != null) {
			mListener.onFetchedInfo(count);
		}
	}
}
