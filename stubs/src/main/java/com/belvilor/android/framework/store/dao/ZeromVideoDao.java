// Stand-in for the maker's library com.belvilor.android.framework (not available): the dao of the stored edition's videos.
package com.belvilor.android.framework.store.dao;

import com.belvilor.android.framework.store.model.ZeromVideo;
import com.belvilor.android.framework.utils.FileHelper;

import java.util.ArrayList;
import java.util.List;

public class ZeromVideoDao extends AbstractDao<ZeromVideo> {
	private static ZeromVideoDao instance;

	private ZeromVideoDao() {
		super(ZeromVideo.class);
	}

	public static synchronized ZeromVideoDao getInstance() {
		if (instance == null) {
			instance = new ZeromVideoDao();
		}
		return instance;
	}

	/** The rows whose video isn't complete in any folder yet. */
	public List<ZeromVideo> getDownloadableList() {
		List<ZeromVideo> result = new ArrayList<ZeromVideo>();
		for (ZeromVideo v : getAll(ZeromVideo.class)) {
			if (!FileHelper.downloadVideo(v.wid)) {
				result.add(v);
			}
		}
		return result;
	}

	/** The rows whose video is complete in the offline folder. */
	public List<ZeromVideo> getDownloadedList() {
		List<ZeromVideo> result = new ArrayList<ZeromVideo>();
		for (ZeromVideo v : getAll(ZeromVideo.class)) {
			if (FileHelper.downloadOfflineVideo(v.wid)) {
				result.add(v);
			}
		}
		return result;
	}
}
