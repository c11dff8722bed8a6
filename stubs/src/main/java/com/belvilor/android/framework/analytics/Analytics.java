// Stand-in for the maker's library com.belvilor.android.framework (not available): records analytics events and posts them to the analytics endpoint.
package com.belvilor.android.framework.analytics;

import com.belvilor.android.framework.Config;
import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.net.HttpRequester;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Analytics {
	private static final Analytics INSTANCE = new Analytics();

	private final List<JsonObject> mEvents = new ArrayList<JsonObject>();
	private AbstractClientInfo mClientInfo;

	public static Analytics getInstance() {
		return INSTANCE;
	}

	public AbstractClientInfo getClientInfo() {
		return mClientInfo;
	}

	public void setClientInfo(AbstractClientInfo clientInfo) {
		mClientInfo = clientInfo;
	}

	/** Records an event; each param is "key:value". */
	public void event(String name, String... params) {
		JsonObject e = new JsonObject();
		e.addProperty("name", name);
		e.addProperty("time", System.currentTimeMillis());
		JsonArray ps = new JsonArray();
		for (String p : params) {
			ps.add(p);
		}
		e.add("params", ps);
		synchronized (mEvents) {
			mEvents.add(e);
		}
	}

	/** Posts the recorded events off the main thread; they are dropped only when the server took them (200). */
	public void flush() {
		final List<JsonObject> batch;
		synchronized (mEvents) {
			if (mEvents.isEmpty()) {
				return;
			}
			batch = new ArrayList<JsonObject>(mEvents);
		}
		final AbstractClientInfo info = mClientInfo;
		new Thread(new Runnable() {
			@Override
			public void run() {
				JsonArray events = new JsonArray();
				for (JsonObject e : batch) {
					events.add(e);
				}
				Map<String, String> params = new HashMap<String, String>();
				if (info != null) {
					params.put("app", info.getAppName());
					params.put("version", info.getAppVersion());
					params.put("mac", String.valueOf(info.getMacAddress()));
				}
				params.put("events", events.toString());
				HttpRequester requester = new HttpRequester();
				requester.setParams(params);
				if (ServiceManager.getNetworkService().postSync(Config.ANALYTICS_URL, requester) == 200) {
					synchronized (mEvents) {
						Set<JsonObject> sent = Collections.newSetFromMap(new IdentityHashMap<JsonObject, Boolean>());
						sent.addAll(batch);
						Iterator<JsonObject> it = mEvents.iterator();
						while (it.hasNext()) {
							if (sent.contains(it.next())) {
								it.remove();
							}
						}
					}
				}
			}
		}, "analytics-flush").start();
	}
}
