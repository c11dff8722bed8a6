package com.belvilor.android.headline.config;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects request parameters in the order they are appended, for WaquAPI.parseGetUrl.
 */
public class ParamBuilder {

	private List<NameValuePair> mParamList = new ArrayList<NameValuePair>();

	public ParamBuilder append(String name, String value) {
		mParamList.add(new BasicNameValuePair(name, value == null ? "" : value));
		return this;
	}

	public ParamBuilder append(String name, int value) {
		return append(name, String.valueOf(value));
	}

	public ParamBuilder append(String name, long value) {
		return append(name, String.valueOf(value));
	}

	public List<NameValuePair> getParamList() {
		return mParamList;
	}
}
