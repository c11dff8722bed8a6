/*
 * Single shared DAO for queued Feedback rows, built once through a holder class; FeedbackTask
 * reads and deletes through it.
 */
package com.belvilor.android.headline.feedback;

import com.belvilor.android.framework.store.dao.AbstractDao;

public class FeedbackDao extends AbstractDao<Feedback> {

	public FeedbackDao() {
		super(Feedback.class);
	}

	private static class FeedbackDaoHolder {
		private static FeedbackDao instance = new FeedbackDao();
	}

	public static FeedbackDao getInstance() {
		return FeedbackDaoHolder.instance;
	}
}
