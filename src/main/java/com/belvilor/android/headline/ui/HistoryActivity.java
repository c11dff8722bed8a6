/*
 * Lists play history from HisVideoDao, filtered by a title keyword, with the search hint showing
 * how many videos match. Tapping an item plays the whole list starting from that entry through the
 * inherited player, and back presses go through the player first. showSpaceTip then counts the
 * videos watched after a stored time and moves that time forward.
 */
package com.belvilor.android.headline.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.store.dao.HisVideoDao;
import com.belvilor.android.framework.store.model.HisVideo;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.headline.AnalyticsInfo;
import com.belvilor.android.headline.R;
import com.belvilor.android.headline.config.Constants;
import com.belvilor.android.headline.ui.adapters.HistoryVideoAdapter;

import java.util.List;

/**
 * 播放记录页
 */
public class HistoryActivity extends BaseOwnerActivity implements AdapterView.OnItemClickListener, View.OnClickListener{
	private HistoryVideoAdapter mAdapter;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// An empty keyword is used on first load; showSpaceTip must come after it because it reads
		// the adapter count that loadData sets.
		loadData("");
		showSpaceTip();
	}

	public static void invoke(Context context) {
		Intent i = new Intent(context, HistoryActivity.class);
		context.startActivity(i);
	}

	public void initView() {
		super.initView();
		mTitleBar.setNaviViewHide();
		mTitleBar.mBackView.setOnClickListener(this);
		mTitleBar.mTitleContent.setText(R.string.menu_history);
		mAdapter = new HistoryVideoAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	public void loadData(String keyword) {
		mAdapter.setList(HisVideoDao.getInstance().getVideosForTitleLike(keyword, false));
		mAdapter.notifyDataSetChanged();
		
		// The hint is HTML, with grey text around a blue count: 3 results insert 3个, and with no
		// results the count is left out.
		StringBuilder sb = new StringBuilder("<font color='#7c7c7c'>快速查寻看过的</font>");
		if (mAdapter.getCount() > 0) {
			sb.append("<font color='#2aa7e7'>").append(mAdapter.getCount()).append("个</font>");
		}
		sb.append("<font color='#7c7c7c'>视频</font>");
		mSearchEt.setHint(Html.fromHtml(sb.toString()));
		
		// Filter events are logged only for non-empty keywords, so the initial load logs nothing.
		if (!TextUtils.isEmpty(keyword))
			Analytics.getInstance().event(AnalyticsInfo.EVENT_FILTER_FAV_HIS_TRANSPORT, "key:" + keyword);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The list position minus the header views gives the adapter index; with one header, a tap
		// at position 3 starts at index 2.
		this.mPlayer.playVideos(mAdapter.getList(), position - mListView.getHeaderViewsCount(),
				AnalyticsInfo.PAGE_FLAG_HIS,
				"");
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	public void onBackPressed() {
		// Back handling proceeds only when the player returns true; the title bar's back button
		// goes through the same check in onClick.
		if (mPlayer.onBackPressed(true))
			super.onBackPressed();
	}

	public String getRefer() {
		return AnalyticsInfo.PAGE_FLAG_HIS;
	}

	@Override
	public void onClick(View v) {
		if (mPlayer.onBackPressed(true)) {
			finish();
		}
	}

	public void showSpaceTip() {
		StringBuilder sb = new StringBuilder();
		
		// An empty history hides the tip and leaves the stored time unchanged.
		if(mAdapter.getCount() == 0) {
			mTopTip.setVisibility(View.GONE);
			return;
		}
		
		// The threshold defaults to 0 when no time has been stored.
		List<HisVideo> videos = HisVideoDao.getInstance().getAfterVideos(PrefsUtil.getLongPrefs(Constants.FLAG_LATEST_HIS_TIME, 0L));
		if(videos.size() == 0) {
			mTopTip.setVisibility(View.GONE);
		} else {
			sb.append("新观看").append(videos.size()).append("个视频");
			mTopTip.setText(sb.toString());
			showTopTip();
			// The updateTime of the adapter's first entry becomes the stored threshold for the
			// next call.
			PrefsUtil.saveLongPrefs(Constants.FLAG_LATEST_HIS_TIME, mAdapter.getList().get(0).updateTime);
		}
	}
}
