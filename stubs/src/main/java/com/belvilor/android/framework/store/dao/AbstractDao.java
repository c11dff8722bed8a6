// Stand-in for the maker's library com.belvilor.android.framework (not available): the common calls of a table's dao.
package com.belvilor.android.framework.store.dao;

import com.belvilor.android.framework.Config;
import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.store.db.Database;
import com.belvilor.android.framework.utils.LogUtil;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public abstract class AbstractDao<T> {
	protected Database helper;

	public AbstractDao(Class<T> clazz) {
		helper = ServiceManager.getDatabaseManager().openDatabase(Config.DEFAULT_DATABASE);
		try {
			helper.getDao(clazz);
		} catch (SQLException e) {
			LogUtil.e(e);
		}
	}

	protected <E> Dao<E, Object> dao(Class<E> clazz) throws SQLException {
		return helper.getDao(clazz);
	}

	public <E> List<E> getAll(Class<E> clazz) {
		try {
			return dao(clazz).queryForAll();
		} catch (SQLException e) {
			LogUtil.e(e);
			return new ArrayList<E>();
		}
	}

	/** The first row whose column equals the value, or null. */
	public <E> E getForEq(Class<E> clazz, String column, Object value) {
		try {
			Dao<E, Object> dao = dao(clazz);
			return dao.queryBuilder().where().eq(column, new SelectArg(value)).queryForFirst();
		} catch (SQLException e) {
			LogUtil.e(e);
			return null;
		}
	}

	/** Inserts the row, or replaces the one with its id. */
	@SuppressWarnings("unchecked")
	public void save(T obj) {
		try {
			dao((Class<T>) obj.getClass()).createOrUpdate(obj);
		} catch (SQLException e) {
			LogUtil.e(e);
		}
	}

	public void save(final List<? extends T> list) {
		if (list == null || list.isEmpty()) {
			return;
		}
		try {
			dao(list.get(0).getClass()).callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					for (T obj : list) {
						save(obj);
					}
					return null;
				}
			});
		} catch (Exception e) {
			LogUtil.e(e);
		}
	}

	@SuppressWarnings("unchecked")
	public void update(T obj) {
		try {
			dao((Class<T>) obj.getClass()).update(obj);
		} catch (SQLException e) {
			LogUtil.e(e);
		}
	}

	@SuppressWarnings("unchecked")
	public void delete(T obj) {
		try {
			dao((Class<T>) obj.getClass()).delete(obj);
		} catch (SQLException e) {
			LogUtil.e(e);
		}
	}

	public <E> void deleteAll(Class<E> clazz) {
		try {
			dao(clazz).deleteBuilder().delete();
		} catch (SQLException e) {
			LogUtil.e(e);
		}
	}
}
