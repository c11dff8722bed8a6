package com.belvilor.android.headline.model.dao;

import com.belvilor.android.framework.store.dao.AbstractDao;
import com.belvilor.android.headline.model.LastTimeZeromVideo;

public class LastTimeZeromVideoDao extends AbstractDao<LastTimeZeromVideo> {

	private static LastTimeZeromVideoDao instance;

	private LastTimeZeromVideoDao() {
		super(LastTimeZeromVideo.class);
	}

	public static synchronized LastTimeZeromVideoDao getInstance() {
		if (instance == null) {
			instance = new LastTimeZeromVideoDao();
		}
		return instance;
	}

}
