/*
 * ORMLite row for the fb_msg table and Gson model of one feedback message; the database generates
 * id on insert.
 */
package com.belvilor.android.headline.feedback;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "fb_msg")
public class FbMessage implements Serializable {
	private static final long serialVersionUID = -1227939717518142102L;
	// 主键生成 仅仅设置主键的 自动增长标志。
	@DatabaseField(generatedId = true)
	public long id;
	@Expose @DatabaseField public String message;
	@Expose @DatabaseField public String title;
	@DatabaseField public String imgUrl;
	@DatabaseField public String url;
	@Expose @DatabaseField public long createTime;
	@Expose @DatabaseField public int owner;
}
