// Stand-in for the maker's library com.belvilor.android.framework (not available): the app's one ORMLite database helper.
package com.belvilor.android.framework.store.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.belvilor.android.framework.ServiceManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

public class Database extends OrmLiteSqliteOpenHelper {
	/** Version 1 had table ldw without position, offlineable, keepable and autoOffline. */
	public static final int VERSION = 2;

	public interface DatabaseOnUpgradeListener {
		void onUpgrade(ConnectionSource connectionSource, SQLiteDatabase db);
	}

	private final String mName;
	final Context mContext;
	private DatabaseOnUpgradeListener mOnUpgradeListener;
	private final Set<Class<?>> mTables = new HashSet<Class<?>>();

	public Database(Context context, String name) {
		super(context, name, null, VERSION);
		mName = name;
		mContext = context;
	}

	public void setOnUpgradeListener(DatabaseOnUpgradeListener listener) {
		mOnUpgradeListener = listener;
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		// Each table is created when its dao first asks for it.
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		if (mOnUpgradeListener != null) {
			mOnUpgradeListener.onUpgrade(connectionSource, db);
		}
	}

	/** Creates the table of the class if it isn't there, then gives its dao. */
	@Override
	public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException {
		Database current = ServiceManager.getDatabaseManager().openDatabase(mName);
		if (current != this) {
			// The application was created anew (a new process or test): use its database.
			return current.getDao(clazz);
		}
		synchronized (mTables) {
			if (!mTables.contains(clazz)) {
				TableUtils.createTableIfNotExists(getConnectionSource(), clazz);
				mTables.add(clazz);
			}
		}
		return super.getDao(clazz);
	}
}
