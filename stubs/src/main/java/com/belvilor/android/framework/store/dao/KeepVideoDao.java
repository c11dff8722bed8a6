// Stand-in for the maker's library com.belvilor.android.framework (not available): the dao of KeepVideo.
package com.belvilor.android.framework.store.dao;

import com.belvilor.android.framework.store.model.KeepVideo;

public class KeepVideoDao extends AbstractDao<KeepVideo> {
	private static KeepVideoDao instance;

	private KeepVideoDao() {
		super(KeepVideo.class);
	}

	public static synchronized KeepVideoDao getInstance() {
		if (instance == null) {
			instance = new KeepVideoDao();
		}
		return instance;
	}
}
