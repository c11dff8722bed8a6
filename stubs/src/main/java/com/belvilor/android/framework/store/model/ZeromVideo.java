// Stand-in for the maker's library com.belvilor.android.framework (not available): a video of the stored edition.
package com.belvilor.android.framework.store.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "zerom_video")
public class ZeromVideo extends Video {
	private static final long serialVersionUID = 1L;

	/** 0 waiting, 1 downloading, 2 paused, 3 done, 4 failed */
	@DatabaseField public int downloadStatus;

	public ZeromVideo() {
	}

	public ZeromVideo(Video v) {
		super(v);
	}
}
