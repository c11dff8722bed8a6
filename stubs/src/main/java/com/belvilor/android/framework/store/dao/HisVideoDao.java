// Stand-in for the maker's library com.belvilor.android.framework (not available): the dao of the watch history.
package com.belvilor.android.framework.store.dao;

import com.belvilor.android.framework.store.model.HisVideo;
import com.belvilor.android.framework.utils.LogUtil;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class HisVideoDao extends AbstractDao<HisVideo> {
	private static HisVideoDao instance;

	private HisVideoDao() {
		super(HisVideo.class);
	}

	public static synchronized HisVideoDao getInstance() {
		if (instance == null) {
			instance = new HisVideoDao();
		}
		return instance;
	}

	/** A video watched again replaces its row and goes to the top: updateTime is the watch time. */
	@Override
	public void save(HisVideo video) {
		video.updateTime = System.currentTimeMillis();
		super.save(video);
	}

	/** Titles containing the keyword (all for an empty one), by watch time. */
	public List<HisVideo> getVideosForTitleLike(String keyword, boolean ascending) {
		try {
			QueryBuilder<HisVideo, Object> qb = dao(HisVideo.class).queryBuilder();
			if (keyword != null && keyword.length() > 0) {
				qb.where().like("title", new SelectArg("%" + keyword + "%"));
			}
			qb.orderBy("updateTime", ascending);
			return qb.query();
		} catch (SQLException e) {
			LogUtil.e(e);
			return new ArrayList<HisVideo>();
		}
	}

	/** The videos watched after the time, newest first. */
	public List<HisVideo> getAfterVideos(long time) {
		try {
			QueryBuilder<HisVideo, Object> qb = dao(HisVideo.class).queryBuilder();
			qb.where().gt("updateTime", new SelectArg(time));
			qb.orderBy("updateTime", false);
			return qb.query();
		} catch (SQLException e) {
			LogUtil.e(e);
			return new ArrayList<HisVideo>();
		}
	}
}
