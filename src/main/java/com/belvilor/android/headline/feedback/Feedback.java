/*
 * ORMLite row for the feedback table: one queued feedback message that FeedbackTask posts and then
 * deletes.
 */
package com.belvilor.android.headline.feedback;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "feedback")
public class Feedback {
	@DatabaseField(generatedId = true) public long id;
	@DatabaseField public String messageId;
	@DatabaseField public String sessId;
	/**
	 * videoTitle and videoUrl are posted only when videoWid is non-empty.
	 */
	@DatabaseField public String videoWid;
	@DatabaseField public String videoTitle;
	@DatabaseField public String videoUrl;
	@DatabaseField public String info;
	@DatabaseField public String contact;
	@DatabaseField public String preInfoIds;
}
