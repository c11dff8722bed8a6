/*
 * Gson model of one page of FbMessageSession items, with page counters and a hasMore value.
 */
package com.belvilor.android.headline.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.headline.feedback.FbMessageSession;

import java.util.ArrayList;

public class FbMessageSessionContent{
	@Expose
	public int currentPage;
	@Expose
	public int totalPage;
	@Expose
	public int hasMore;
	@Expose
	public ArrayList<FbMessageSession> datas;
}
