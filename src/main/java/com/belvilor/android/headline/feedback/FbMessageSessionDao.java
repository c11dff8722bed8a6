/*
 * Single shared DAO for FbMessageSession rows; getAll returns every stored session ordered by
 * createTime, oldest first.
 */
package com.belvilor.android.headline.feedback;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.belvilor.android.framework.store.dao.AbstractDao;
import com.belvilor.android.framework.utils.LogUtil;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

public class FbMessageSessionDao extends AbstractDao<FbMessageSession> {
	public FbMessageSessionDao() {
		super(FbMessageSession.class);
	}

	/**
	 * The holder class loads on the first getInstance call, so the DAO is built lazily and only
	 * once, without locking.
	 */
	private static class FbMessageSessionDaoHolder {
		private static FbMessageSessionDao instance = new FbMessageSessionDao();
	}

	public static FbMessageSessionDao getInstance() {
		return FbMessageSessionDaoHolder.instance;
	}

	public List<FbMessageSession> getAll() {
		List<FbMessageSession> list = null;
		try {
			Dao<FbMessageSession, Long> dao = helper.getDao(FbMessageSession.class);
			QueryBuilder<FbMessageSession, Long> qb = dao.queryBuilder();
			qb.orderBy("createTime", true);
			list = dao.query(qb.prepare());
		} catch (SQLException e) {
			LogUtil.e(e);
			// A failed query yields an immutable empty list rather than null.
			list = Collections.emptyList();
		}
		return list;
	}
}
