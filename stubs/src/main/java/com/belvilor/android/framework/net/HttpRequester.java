// Stand-in for the maker's library com.belvilor.android.framework (not available): the form fields of a POST.
package com.belvilor.android.framework.net;

import java.util.HashMap;
import java.util.Map;

public class HttpRequester {

	private Map<String, String> params = new HashMap<String, String>();

	public Map<String, String> getParams() {
		return params;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}
}
