// Stand-in for the maker's library com.belvilor.android.framework (not available): a job run at each polling alarm.
package com.belvilor.android.framework.polling;

public interface IPolling {

	void doPolling();
}
