// Stand-in for the maker's library com.belvilor.android.framework (not available): the answer of an asynchronous request.
package com.belvilor.android.framework.lib;

public interface RequestListener {

	/** Called on the main thread: the HTTP status (0 when nothing answered) and the body. */
	void onComplete(int status, String body);
}
