// Stand-in for the maker's library com.belvilor.android.framework (not available): the dao of the videos' topics.
package com.belvilor.android.framework.store.dao;

import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.utils.LogUtil;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TopicDao extends AbstractDao<Topic> {
	private static TopicDao instance;

	private TopicDao() {
		super(Topic.class);
	}

	public static synchronized TopicDao getInstance() {
		if (instance == null) {
			instance = new TopicDao();
		}
		return instance;
	}

	/** Replaces the stored topics of the video; a null list leaves them. */
	public void saveTopics(String wid, List<Topic> topics) {
		if (wid == null || topics == null) {
			return;
		}
		try {
			Dao<Topic, Object> dao = dao(Topic.class);
			DeleteBuilder<Topic, Object> db = dao.deleteBuilder();
			db.where().eq("wid", new SelectArg(wid));
			db.delete();
			for (Topic t : topics) {
				Topic row = new Topic();
				row.wid = wid;
				row.name = t.name;
				dao.create(row);
			}
		} catch (SQLException e) {
			LogUtil.e(e);
		}
	}

	public List<Topic> getTopics(String wid) {
		try {
			return dao(Topic.class).queryBuilder().orderBy("id", true).where().eq("wid", new SelectArg(wid)).query();
		} catch (SQLException e) {
			LogUtil.e(e);
			return new ArrayList<Topic>();
		}
	}
}
