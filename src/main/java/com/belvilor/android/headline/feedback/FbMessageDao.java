/*
 * Single shared DAO for FbMessage rows, built lazily through a holder class. It adds a query that
 * returns all messages sorted by createTime.
 */
package com.belvilor.android.headline.feedback;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.belvilor.android.framework.store.dao.AbstractDao;
import com.belvilor.android.framework.utils.LogUtil;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

public class FbMessageDao extends AbstractDao<FbMessage> {
	public FbMessageDao() {
		super(FbMessage.class);
	}

	private static class MessageDaoHolder {
		private static FbMessageDao instance = new FbMessageDao();
	}

	public static FbMessageDao getInstance() {
		return MessageDaoHolder.instance;
	}

	public List<FbMessage> getAll() {
		List<FbMessage> list = null;
		try {
			Dao<FbMessage, Long> dao = helper.getDao(FbMessage.class);
			QueryBuilder<FbMessage, Long> qb = dao.queryBuilder();
			// Ascending order, so the oldest message comes first.
			qb.orderBy("createTime", true);
			list = dao.query(qb.prepare());
		} catch (SQLException e) {
			LogUtil.e(e);
			// On a database error the caller gets an empty list, never null, and that list cannot
			// be modified.
			list = Collections.emptyList();
		}
		return list;
	}
}
