/*
 * ORMLite row for the fb_ms table and Gson model of one feedback session summary.
 */
package com.belvilor.android.headline.feedback;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "fb_ms")
public class FbMessageSession implements Serializable {
	private static final long serialVersionUID = -1227939717518142102L;
	/**
	 * messageId is the primary key as supplied, not generated, so two sessions with the same
	 * messageId map to one row.
	 */
	@Expose
	@DatabaseField(id = true)
	public long messageId;
	@Expose
	@DatabaseField
	public String message;
	@Expose
	@DatabaseField
	public String title;
	@DatabaseField
	public String imgUrl;
	@DatabaseField
	public String url;
	@Expose
	@DatabaseField
	public long createTime;
	@Expose
	@DatabaseField
	public int newCount;
	@Expose
	@DatabaseField
	public String sessId;
	@Expose
	@DatabaseField
	public String selectedPresets;
	@Expose
	@DatabaseField
	public int type;
}
