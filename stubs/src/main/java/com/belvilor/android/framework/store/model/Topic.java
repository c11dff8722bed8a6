// Stand-in for the maker's library com.belvilor.android.framework (not available): a topic of a video.
package com.belvilor.android.framework.store.model;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "topic")
public class Topic implements Serializable {
	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true) public long id;
	@DatabaseField(index = true) public String wid;
	@Expose @DatabaseField public String name;
}
