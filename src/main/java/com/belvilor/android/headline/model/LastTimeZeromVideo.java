package com.belvilor.android.headline.model;

import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.store.model.ZeromVideo;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A video of the previous edition, kept in its own table.
 */
@DatabaseTable(tableName = "last_time_zerom_video")
public class LastTimeZeromVideo extends Video {
	private static final long serialVersionUID = 1L;

	public LastTimeZeromVideo() {
	}

	public LastTimeZeromVideo(ZeromVideo video) {
		super(video);
	}

}
