// Stand-in for the maker's library com.belvilor.android.framework (not available): hands out the library's services.
package com.belvilor.android.framework;

import com.belvilor.android.framework.net.NetworkService;
import com.belvilor.android.framework.store.db.DatabaseManager;
import com.belvilor.android.framework.update.UpdateService;

public class ServiceManager {
	private static DatabaseManager sDatabaseManager;
	private static NetworkService sNetworkService;
	private static UpdateService sUpdateService;

	public static synchronized DatabaseManager getDatabaseManager() {
		if (sDatabaseManager == null) {
			sDatabaseManager = new DatabaseManager();
		}
		return sDatabaseManager;
	}

	public static synchronized NetworkService getNetworkService() {
		if (sNetworkService == null) {
			sNetworkService = new NetworkService();
		}
		return sNetworkService;
	}

	public static synchronized UpdateService getUpdateService() {
		if (sUpdateService == null) {
			sUpdateService = new UpdateService();
		}
		return sUpdateService;
	}
}
