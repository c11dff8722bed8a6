// Stand-in for the maker's library com.belvilor.android.framework (not available): HTTP requests over HttpURLConnection.
package com.belvilor.android.framework.net;

import android.os.Handler;
import android.os.Looper;

import com.belvilor.android.framework.lib.RequestListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Asynchronous calls run on a background thread and answer on the main thread; the blocking ones
 * answer on the caller's thread. Status 0 means that nothing answered.
 */
public class NetworkService {

	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 20000;

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "network-service");
			t.setDaemon(true);
			return t;
		}
	});

	/**
	 * With the system property headline.server set (e.g. http://127.0.0.1:18080), the URL's
	 * scheme://host:port is replaced by it, path and query kept; unset, the URL is left as is.
	 */
	public static String route(String url) {
		String base = System.getProperty("headline.server");
		if (base == null || base.length() == 0 || url == null) {
			return url;
		}
		int scheme = url.indexOf("://");
		if (scheme < 0) {
			return url;
		}
		int start = scheme + 3;
		int end = start;
		while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
			end++;
		}
		String rest = url.substring(end);
		if (!rest.startsWith("/")) {
			rest = "/" + rest;
		}
		return (base.endsWith("/") ? base.substring(0, base.length() - 1) : base) + rest;
	}

	public void get(final String url, final RequestListener listener) {
		async(url, null, listener);
	}

	/** params[0] is the HttpRequester, or an Object[] that holds it. */
	public void post(final String url, final RequestListener listener, Object... params) {
		Object first = params == null || params.length == 0 ? null : params[0];
		if (first instanceof Object[] && ((Object[]) first).length > 0) {
			first = ((Object[]) first)[0];
		}
		HttpRequester requester = first instanceof HttpRequester ? (HttpRequester) first : new HttpRequester();
		async(url, requester, listener);
	}

	/** Blocking POST: the body of a 2xx answer, else null. */
	public String post(String url, HttpRequester requester) {
		Response r = execute(url, requester == null ? new HttpRequester() : requester);
		return r.status / 100 == 2 ? r.body : null;
	}

	/** Blocking POST: the status (0 when nothing answered). */
	public int postSync(String url, HttpRequester requester) {
		return execute(url, requester == null ? new HttpRequester() : requester).status;
	}

	private void async(final String url, final HttpRequester requester, final RequestListener listener) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Response r = execute(url, requester);
				if (listener != null) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							listener.onComplete(r.status, r.body);
						}
					});
				}
			}
		});
	}

	private static class Response {
		int status;
		String body = "";
	}

	/** GET when requester is null, else a form-encoded POST of its params. */
	private Response execute(String url, HttpRequester requester) {
		Response r = new Response();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(route(url)).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			if (requester != null) {
				byte[] form = encode(requester.getParams()).getBytes("UTF-8");
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				conn.setFixedLengthStreamingMode(form.length);
				OutputStream os = conn.getOutputStream();
				os.write(form);
				os.close();
			}
			int status = conn.getResponseCode();
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			r.body = in == null ? "" : read(in);
			r.status = status;
		} catch (IOException e) {
			r.status = 0;
			r.body = "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return r;
	}

	private static String encode(Map<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (e.getKey() == null || e.getValue() == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
