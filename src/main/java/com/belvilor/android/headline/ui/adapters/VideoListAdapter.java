/*
 * Base for mixed lists in which Video items render as video rows and everything else as the ad
 * type; getItemViewType yields only TYPE_CUSTOM_VIEW or TYPE_AD_VIEW. It also tracks the playing
 * position, filters the videos out of the mixed list, finds a video's index by wid, and logs row
 * impressions the same way LocalVideoAdapter does.
 */
package com.belvilor.android.headline.ui.adapters;

import android.content.Context;

import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.store.dao.LdwEventDao;
import com.belvilor.android.framework.store.model.LdwEvent;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.headline.AnalyticsInfo;
import com.belvilor.android.headline.config.Constants;

import java.util.ArrayList;
import java.util.List;

public abstract class VideoListAdapter<T> extends AbsListAdapter<T> {

	protected static final int TYPE_CUSTOM_VIEW = 0;
	protected static final int TYPE_AD_VIEW = 1;
	protected static final int TYPE_TAG_VIEW = 2;
	protected static final int VIEW_TYPE_COUNT = 3;

	/**
	 * -1 means no row is playing; setCurrentPlayPosition rebinds every row so subclasses can mark
	 * the new one.
	 */
	protected int mCurrentPlayPosition = -1;

	public VideoListAdapter(Context context) {
		super(context);
	}

	public void setCurrentPlayPosition(int position) {
		mCurrentPlayPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// Any item that is not a Video, null included, maps to TYPE_AD_VIEW.
		return mList.get(position) instanceof Video ? TYPE_CUSTOM_VIEW : TYPE_AD_VIEW;
	}

	public List<Video> getFilterAdVideos() {
		List<Video> result = null;
		// An empty mList gives null, not an empty list, so callers must check for null. Otherwise
		// videos keep list order; e.g. [video A, ad, video B] gives [A, B].
		if (CommonUtil.isEmpty(mList)) {
			result = null;
		} else {
			result = new ArrayList<Video>();
			for (int i = 0; i < mList.size(); i++) {
				T obj = mList.get(i);
				if (obj instanceof Video) {
					result.add((Video) obj);
				}
			}
		}
		return result;
	}

	protected void analyticsScanedWids(Video video, String refer, int position, int offline, int keep) {
		LdwEvent le = new LdwEvent(video.wid, video.ctag, video.hashCode(), refer);
		le.position = position;
		le.offlineable = offline;
		le.keepable = keep;
		List<LdwEvent> ldws = LdwEventDao.getInstance().saveCountOf(le);

		// Once 5 or more events come back, each is marked sent and saved, then all go out as one
		// wids string of "wid#ctag#attr~" entries tagged with this call's refer.
		if (ldws.size() >= 5) {
			StringBuilder sb = new StringBuilder();
			for (LdwEvent ldw : ldws) {
				ldw.isSend = 1;
				LdwEventDao.getInstance().update(ldw);
				sb.append(ldw.wid).append(Constants.ANALY_CTAG_SPLIT);
				sb.append(ldw.ctag).append(Constants.ANALY_CTAG_SPLIT);
				sb.append(CommonUtil.generalVideoAttr(ldw.position, ldw.offlineable, ldw.keepable, 0)).append(Constants.ANALY_WID_SPLIT);
			}
			Analytics.getInstance().event(AnalyticsInfo.EVENT_LIST_DISPLAY_WIDS, "wids:" + sb.toString(), "refer:" + refer);
		}

	}
	
	public int getVideoIndex(List<Video> list, Video video) {
		// Returns the first index whose wid matches, but 0 both when that match is the first item
		// and when there is no match or the list is empty.
		int result = 0;
		if (!CommonUtil.isEmpty(list)) {
			for (int i = 0; i < list.size(); i++) {
				// equals is called on each list item's wid, so every item needs a non-null wid.
				if (list.get(i).wid.equals(video.wid)) {
					result = i;
					break;
				}
			}
		}
		return result;
	}
}
