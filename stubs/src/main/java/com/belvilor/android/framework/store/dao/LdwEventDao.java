// Stand-in for the maker's library com.belvilor.android.framework (not available): the dao of the list impressions waiting to be reported (table "ldw").
package com.belvilor.android.framework.store.dao;

import com.belvilor.android.framework.store.model.LdwEvent;
import com.belvilor.android.framework.utils.LogUtil;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class LdwEventDao extends AbstractDao<LdwEvent> {
	private static LdwEventDao instance;

	private LdwEventDao() {
		super(LdwEvent.class);
	}

	public static synchronized LdwEventDao getInstance() {
		if (instance == null) {
			instance = new LdwEventDao();
		}
		return instance;
	}

	/** Saves the event and gives the unsent events of its refer, itself included. */
	public List<LdwEvent> saveCountOf(LdwEvent event) {
		save(event);
		return getBySend(event.refer);
	}

	/** The unsent events of the refer, oldest first. */
	public List<LdwEvent> getBySend(String refer) {
		try {
			return dao(LdwEvent.class).queryBuilder().orderBy("id", true).where().eq("isSend", 0).and()
					.eq("refer", new SelectArg(refer)).query();
		} catch (SQLException e) {
			LogUtil.e(e);
			return new ArrayList<LdwEvent>();
		}
	}

	/** One event for each refer that has unsent events. */
	public List<LdwEvent> getBySendGroupByRefer() {
		try {
			return dao(LdwEvent.class).queryBuilder().groupBy("refer").where().eq("isSend", 0).query();
		} catch (SQLException e) {
			LogUtil.e(e);
			return new ArrayList<LdwEvent>();
		}
	}

	/** Deletes the events already reported. */
	public void cleanBySend() {
		try {
			DeleteBuilder<LdwEvent, Object> db = dao(LdwEvent.class).deleteBuilder();
			db.where().eq("isSend", 1);
			db.delete();
		} catch (SQLException e) {
			LogUtil.e(e);
		}
	}
}
