/*
 * Gson model of one page of FbMessage items, with page counters and a hasMore value.
 */
package com.belvilor.android.headline.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.headline.feedback.FbMessage;

import java.util.ArrayList;

public class FbMessageContent{
	@Expose
	public int currentPage;
	@Expose
	public int totalPage;
	@Expose
	public int hasMore;
	@Expose
	public ArrayList<FbMessage> datas;
}
