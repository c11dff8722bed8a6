// Stand-in for the maker's library com.belvilor.android.framework (not available): a video saved for offline play.
package com.belvilor.android.framework.store.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "offline_video")
public class OfflineVideo extends Video {
	private static final long serialVersionUID = 1L;

	/** 0 waiting, 1 downloading, 2 paused, 3 done, 4 failed */
	@DatabaseField public int downloadStatus;

	public OfflineVideo() {
	}

	public OfflineVideo(Video v) {
		super(v);
	}
}
