// Stand-in for the maker's library com.belvilor.android.framework (not available): opens the app's databases by name.
package com.belvilor.android.framework.store.db;

import com.belvilor.android.framework.Application;

import java.util.HashMap;
import java.util.Map;

public class DatabaseManager {
	private final Map<String, Database> mDatabases = new HashMap<String, Database>();

	/** The database's file is opened on its first use, so an upgrade listener set here sees the upgrade. */
	public synchronized Database openDatabase(String name) {
		Application app = Application.getInstance();
		Database db = mDatabases.get(name);
		if (db == null || db.mContext != app) {
			if (db != null) {
				db.close();
			}
			db = new Database(app, name);
			mDatabases.put(name, db);
		}
		return db;
	}
}
