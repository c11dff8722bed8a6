// Stand-in for the maker's library com.belvilor.android.framework (not available): a kept video.
package com.belvilor.android.framework.store.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "keep_video")
public class KeepVideo extends Video {
	private static final long serialVersionUID = 1L;

	/** 0 link only, 1 download stopped by the user, 2 download wanted */
	@DatabaseField public int keepDownload;
	/** 0 waiting, 1 downloading, 2 paused, 3 done, 4 failed */
	@DatabaseField public int downloadStatus;

	public KeepVideo() {
	}

	public KeepVideo(Video v) {
		super(v);
	}
}
