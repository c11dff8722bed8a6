// Stand-in for the maker's library com.belvilor.android.framework (not available): one list impression waiting to be reported (table "ldw").
package com.belvilor.android.framework.store.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ldw")
public class LdwEvent {
	@DatabaseField(generatedId = true) public long id;
	@DatabaseField public String wid;
	@DatabaseField public String ctag;
	@DatabaseField public int hash;
	@DatabaseField(index = true) public String refer;
	@DatabaseField public int isSend;
	@DatabaseField public int position;
	@DatabaseField public int offlineable;
	@DatabaseField public int keepable;
	@DatabaseField public int autoOffline;

	public LdwEvent() {
	}

	public LdwEvent(String wid, String ctag, int hash, String refer) {
		this.wid = wid;
		this.ctag = ctag;
		this.hash = hash;
		this.refer = refer;
	}
}
