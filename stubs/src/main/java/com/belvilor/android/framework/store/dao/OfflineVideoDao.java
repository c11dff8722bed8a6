// Stand-in for the maker's library com.belvilor.android.framework (not available): the dao of OfflineVideo.
package com.belvilor.android.framework.store.dao;

import com.belvilor.android.framework.store.model.OfflineVideo;

public class OfflineVideoDao extends AbstractDao<OfflineVideo> {
	private static OfflineVideoDao instance;

	private OfflineVideoDao() {
		super(OfflineVideo.class);
	}

	public static synchronized OfflineVideoDao getInstance() {
		if (instance == null) {
			instance = new OfflineVideoDao();
		}
		return instance;
	}
}
