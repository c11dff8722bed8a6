// Stand-in for the maker's library com.belvilor.android.framework (not available): a watched video; updateTime is when it was last watched.
package com.belvilor.android.framework.store.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "his_video")
public class HisVideo extends Video {
	private static final long serialVersionUID = 1L;

	/** 1 when it was watched from a local file */
	@DatabaseField public int localWatch;
	/** seconds */
	@DatabaseField public long maxWatchDuration;

	public HisVideo() {
	}

	public HisVideo(Video v) {
		super(v);
	}
}
