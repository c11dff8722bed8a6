// Stand-in for the maker's library com.belvilor.android.framework (not available): a video as the feed sends it and the tables keep it.
package com.belvilor.android.framework.store.model;

import com.belvilor.android.framework.store.dao.TopicDao;
import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.List;

public class Video implements Serializable {
	private static final long serialVersionUID = 1L;

	@Expose @DatabaseField(id = true) public String wid;
	@Expose @DatabaseField public String title;
	@Expose @DatabaseField public String flashUrl;
	@Expose @DatabaseField public String imgUrl;
	@Expose @DatabaseField public String bigImgUrl;
	@Expose @DatabaseField public int watchCount;
	@Expose @DatabaseField public int favCount;
	@Expose @DatabaseField public long createTime;
	@Expose @DatabaseField public long uploadTime;
	@Expose @DatabaseField public long fileSize;
	@Expose @DatabaseField public String url;
	/** seconds */
	@Expose @DatabaseField public int duration;
	@Expose @DatabaseField public String tags;
	@Expose @DatabaseField public float imdbScore;
	@Expose @DatabaseField public int sourceType;
	@Expose @DatabaseField public long updateTime;
	@Expose @DatabaseField public String preview;
	@Expose @DatabaseField public String download_url;
	/** "width*height" */
	@Expose @DatabaseField public String videoSize;
	@Expose @DatabaseField public String ctag;
	@Expose @DatabaseField public boolean predl;
	@Expose @DatabaseField public boolean slow;
	@Expose @DatabaseField public boolean loop;
	@Expose public List<Topic> topics;

	public long sequenceId;

	public Video() {
	}

	public Video(Video v) {
		wid = v.wid;
		title = v.title;
		flashUrl = v.flashUrl;
		imgUrl = v.imgUrl;
		bigImgUrl = v.bigImgUrl;
		watchCount = v.watchCount;
		favCount = v.favCount;
		createTime = v.createTime;
		uploadTime = v.uploadTime;
		fileSize = v.fileSize;
		url = v.url;
		duration = v.duration;
		tags = v.tags;
		imdbScore = v.imdbScore;
		sourceType = v.sourceType;
		updateTime = v.updateTime;
		preview = v.preview;
		download_url = v.download_url;
		videoSize = v.videoSize;
		ctag = v.ctag;
		predl = v.predl;
		slow = v.slow;
		loop = v.loop;
		topics = v.topics;
		sequenceId = v.sequenceId;
	}

	/** The topics the feed sent, else those stored for this wid. */
	public List<Topic> getTopics() {
		if (topics == null && wid != null) {
			topics = TopicDao.getInstance().getTopics(wid);
		}
		return topics;
	}
}
