package com.belvilor.android.headline.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.FileHelper;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.headline.AnalyticsInfo;
import com.belvilor.android.headline.R;
import com.belvilor.android.headline.ui.adapters.KeepedVideoAdapter;
import com.belvilor.android.headline.ui.adapters.LocalVideoAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 我的保存页: the kept videos, newest first, with their download states. The title bar's action
 * enters the edit mode, where downloaded rows can be selected and deleted.
 */
public class KeepedActivity extends BaseOwnerActivity implements AdapterView.OnItemClickListener, View.OnClickListener,
		LocalVideoAdapter.OnSelectDeleteListener {
	private KeepedVideoAdapter mAdapter;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		loadData("");
		showSpaceTip();
	}

	public static void invoke(Context context) {
		Intent i = new Intent(context, KeepedActivity.class);
		context.startActivity(i);
	}

	public void initView() {
		super.initView();
		mTitleBar.setNaviViewHide();
		mTitleBar.mBackView.setOnClickListener(this);
		mTitleBar.mTitleContent.setText(R.string.menu_keeped);
		mTitleBar.mAction.setText(R.string.action_edit);
		mTitleBar.setActionVisible(true);
		mTitleBar.mAction.setOnClickListener(this);
		mSelectTv.setOnClickListener(this);
		mDeleteTv.setOnClickListener(this);
		mAdapter = new KeepedVideoAdapter(this);
		mAdapter.setAbsView(mListView);
		mAdapter.setOnSelectDeleteListener(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	/**
	 * Kept rows whose title holds the key (all of them for an empty key), the latest kept first.
	 */
	public void loadData(String keyword) {
		List<KeepVideo> all = KeepVideoDao.getInstance().getAll(KeepVideo.class);
		ArrayList<KeepVideo> list = new ArrayList<KeepVideo>();
		for (int i = all.size() - 1; i >= 0; i--) {
			KeepVideo kv = all.get(i);
			if (TextUtils.isEmpty(keyword) || (kv.title != null && kv.title.contains(keyword))) {
				list.add(kv);
			}
		}
		mAdapter.setList(list);
		mAdapter.getEditList().clear();
		mAdapter.notifyDataSetChanged();
		select();

		StringBuilder sb = new StringBuilder("<font color='#7c7c7c'>快速查寻保存的</font>");
		if (mAdapter.getCount() > 0) {
			sb.append("<font color='#2aa7e7'>").append(mAdapter.getCount()).append("个</font>");
		}
		sb.append("<font color='#7c7c7c'>视频</font>");
		mSearchEt.setHint(Html.fromHtml(sb.toString()));
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mAdapter.getEditModel())
			return;
		mPlayer.playVideos(mAdapter.getList(), position - mListView.getHeaderViewsCount(), getRefer(), "");
	}

	public void onBackPressed() {
		if (mAdapter.getEditModel()) {
			setEditModel(false);
		} else if (mPlayer.onBackPressed(true)) {
			super.onBackPressed();
		}
	}

	public String getRefer() {
		return AnalyticsInfo.PAGE_FLAG_KEEPED;
	}

	@Override
	public void onClick(View v) {
		if (v == mTitleBar.mAction) {
			setEditModel(!mAdapter.getEditModel());
		} else if (v == mSelectTv) {
			if (isAllSelected()) {
				mAdapter.unSelectAll();
			} else {
				mAdapter.selectAll();
			}
			select();
		} else if (v == mDeleteTv) {
			deleteSelected();
		} else if (v == mTitleBar.mBackView) {
			if (mPlayer.onBackPressed(true)) {
				finish();
			}
		}
	}

	private void setEditModel(boolean edit) {
		mAdapter.getEditList().clear();
		mAdapter.setEditModel(edit);
		mDeleteContainer.setVisibility(edit ? View.VISIBLE : View.GONE);
		if (edit) {
			mTitleBar.mAction.setText("完成");
		} else {
			mTitleBar.mAction.setText(R.string.action_edit);
		}
		select();
	}

	private boolean isAllSelected() {
		int selected = mAdapter.getEditList().size();
		return selected > 0 && selected == mAdapter.getDownloadedList().size();
	}

	/**
	 * The selection changed: the select button offers all or none, the delete button counts.
	 */
	@Override
	public void select() {
		int count = mAdapter.getEditList().size();
		mSelectTv.setText(isAllSelected() ? R.string.action_un_select_all : R.string.action_select_all);
		mDeleteTv.setText(count > 0 ? getString(R.string.action_delete_count, count) : getString(R.string.action_delete));
		mDeleteTv.setEnabled(count > 0);
	}

	/**
	 * Unkeeps each selected video and deletes its downloaded file.
	 */
	private void deleteSelected() {
		List<Video> selected = new ArrayList<Video>(mAdapter.getEditList());
		for (Video video : selected) {
			KeepVideoDao.getInstance().delete((KeepVideo) video);
			FileHelper.deleteVideoForDir(video.wid, FileHelper.getRealDownloadsDir());
			mAdapter.getList().remove(video);
		}
		setEditModel(false);
	}

	/**
	 * Tells how many videos were kept since the screen was last opened, as the history screen does.
	 */
	public void showSpaceTip() {
		List<String> seen = Arrays.asList(PrefsUtil.getStringPrefs("flag_latest_keep_wids", "").split(","));
		StringBuilder wids = new StringBuilder();
		int news = 0;
		for (KeepVideo kv : mAdapter.getList()) {
			if (!seen.contains(kv.wid)) {
				news++;
			}
			wids.append(kv.wid).append(",");
		}
		PrefsUtil.saveStringPrefs("flag_latest_keep_wids", wids.toString());
		if (news == 0) {
			mTopTip.setVisibility(View.GONE);
		} else {
			mTopTip.setText("新保存" + news + "个视频");
			showTopTip();
		}
	}
}
