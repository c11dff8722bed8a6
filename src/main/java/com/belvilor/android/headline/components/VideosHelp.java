/*
 * Converts between the HeadlineVideo and ZeromVideo models and records which headline videos were
 * shown. The list converters map each element through the single-object converters, which copy the
 * same 23 fields one by one. saveScannedVideosWid stores the shown wids as one comma-joined
 * preference string.
 */
package com.belvilor.android.headline.components;

import com.belvilor.android.framework.store.model.ZeromVideo;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.headline.config.Constants;
import com.belvilor.android.headline.model.HeadlineVideo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideosHelp {

	/**
	 * @描述：保存显示视频Wid的标记
	 */
	public static void saveScannedVideosWid(List<HeadlineVideo> videos) {
		// Input that CommonUtil.isEmpty reports as empty writes nothing, so the previously stored
		// value is kept.
		if (!CommonUtil.isEmpty(videos)) {
			StringBuilder wids = new StringBuilder();
			for (HeadlineVideo video : videos) {
				wids.append(video.wid).append(",");
			}
			// Removes the trailing comma: wids 11 and 22 build "11,22," which becomes "11,22".
			if (wids.length() > 1) {
				wids.delete(wids.length() - 1, wids.length());
			}
			// Each call replaces the whole stored string instead of appending to it.
			PrefsUtil.saveStringPrefs(Constants.FLAG_SCANNED_VIDEOS, wids.toString());
		}
	}
	
	/**
	 * @描述：头条列表转为缓存列表
	 */
	public static List<ZeromVideo> headlineList2ZeromList(List<HeadlineVideo> videos){
		List<ZeromVideo> result = null;
		if(CommonUtil.isEmpty(videos)){
			// Collections.emptyList is immutable, so a caller that adds to the result of empty
			// input gets UnsupportedOperationException.
			result = Collections.emptyList();
		}else{
			result = new ArrayList<ZeromVideo>();
			for(HeadlineVideo v : videos){
				result.add(headline2Zerom(v));
			}
		}
		return result;
	}
	
	/**
	 * @描述：缓存列表转头条列表
	 */
	public static List<HeadlineVideo> zeromList2HeadlineList(List<ZeromVideo> videos){
		List<HeadlineVideo> result = null;
		if(CommonUtil.isEmpty(videos)){
			// Same empty-input rule as headlineList2ZeromList: the immutable empty list comes back
			// instead of a new ArrayList.
			result = Collections.emptyList();
		}else{
			result = new ArrayList<HeadlineVideo>();
			for(ZeromVideo v : videos){
				result.add(zerom2Headline(v));
			}
		}
		return result;
	}
	
	/**
	 * Copies each field by assignment, so object fields such as tags are shared with the source,
	 * not cloned. A field added to either model must be added here and in zerom2Headline.
	 */
	public static ZeromVideo headline2Zerom(HeadlineVideo video){
		ZeromVideo v = new ZeromVideo();
		v.wid = video.wid;
		v.title = video.title;
		v.flashUrl = video.flashUrl;
		v.imgUrl = video.imgUrl;
		v.bigImgUrl = video.bigImgUrl;
		v.watchCount = video.watchCount;
		v.favCount = video.favCount;
		v.createTime = video.createTime;
		v.uploadTime = video.uploadTime;
		v.fileSize = video.fileSize;
		v.url = video.url;
		v.duration = video.duration;
		v.tags = video.tags;
		v.imdbScore = video.imdbScore;
		v.sourceType = video.sourceType;
		v.updateTime = video.updateTime;
		v.preview = video.preview;
		v.download_url = video.download_url;
		v.videoSize = video.videoSize;
		v.ctag = video.ctag;
		v.predl = video.predl;
		v.slow = video.slow;
		v.loop = video.loop;
		return v;
	}
	
	/**
	 * Mirror of headline2Zerom with the same 23 fields in the same order; any field missing from
	 * either method is silently lost when converting back and forth.
	 */
	public static HeadlineVideo zerom2Headline(ZeromVideo video){
		HeadlineVideo h = new HeadlineVideo();
		h.wid = video.wid;
		h.title = video.title;
		h.flashUrl = video.flashUrl;
		h.imgUrl = video.imgUrl;
		h.bigImgUrl = video.bigImgUrl;
		h.watchCount = video.watchCount;
		h.favCount = video.favCount;
		h.createTime = video.createTime;
		h.uploadTime = video.uploadTime;
		h.fileSize = video.fileSize;
		h.url = video.url;
		h.duration = video.duration;
		h.tags = video.tags;
		h.imdbScore = video.imdbScore;
		h.sourceType = video.sourceType;
		h.updateTime = video.updateTime;
		h.preview = video.preview;
		h.download_url = video.download_url;
		h.videoSize = video.videoSize;
		h.ctag = video.ctag;
		h.predl = video.predl;
		h.slow = video.slow;
		h.loop = video.loop;
		return h;
	}

}
