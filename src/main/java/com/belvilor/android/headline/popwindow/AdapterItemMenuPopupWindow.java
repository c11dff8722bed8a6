/*
 * Item menu for general video lists, tied to an AbsListAdapter whose list holds the videos.
 * Callers set the video, refer and topic before show, which rebuilds the items for the refer. show
 * labels the keep item by whether a KeepVideo with the same wid is stored, then logs the open
 * event with the item's list index. A click runs share, delete or keep and then dismisses. delete
 * removes the video from the adapter and from the DAO that matches its run-time type, and also
 * removes files from the offline directory for ZeromVideo and OfflineVideo.
 */
package com.belvilor.android.headline.popwindow;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.store.dao.HisVideoDao;
import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.dao.OfflineVideoDao;
import com.belvilor.android.framework.store.dao.ZeromVideoDao;
import com.belvilor.android.framework.store.model.HisVideo;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.store.model.OfflineVideo;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.store.model.ZeromVideo;
import com.belvilor.android.framework.utils.FileHelper;
import com.belvilor.android.headline.AnalyticsInfo;
import com.belvilor.android.headline.R;
import com.belvilor.android.headline.components.Keeper;
import com.belvilor.android.headline.share.Sharer;
import com.belvilor.android.headline.ui.adapters.AbsListAdapter;

/**
 * 列表长按操作view popwindow
 * 
 */
public class AdapterItemMenuPopupWindow extends ActionPopupWindow implements View.OnClickListener{

	/**
	 * Must be set before show, since setMenuItem and the analytics read mVideo.wid.
	 */
	private Video mVideo;
	
	private String mRefer = "";
	
	private String mTopicId = "";
	
	private AbsListAdapter mAdapter;
	
	/**
	 * All four items send their clicks to onClick below.
	 */
	public AdapterItemMenuPopupWindow(Context context, AbsListAdapter adatper){
		super(context);
		mAdapter = adatper;
		mTvHate.setOnClickListener(this);
		mTvShare.setOnClickListener(this);
		mTvDelete.setOnClickListener(this);
		mTvKeep.setOnClickListener(this);
	}
	
	public void setVideo(Video video){
		this.mVideo = video;
	}
	
	public void setRefer(String refer){
		this.mRefer = refer;
	}

	public void setMenuItem(){
		resetMenuContainer();
		
		// For the history refer, the hate item is taken out of the animated list, so it stays
		// hidden.
		if(mRefer.equals(AnalyticsInfo.PAGE_FLAG_HIS)){
			mMenuItemViews.remove(mTvHate);
			mMenuContainer.removeView(mTvKeep);
		}
		
		// Looks up by wid; a null result means the video is not kept, giving the plain keep label.
		KeepVideo kv = KeepVideoDao.getInstance().getForEq(KeepVideo.class, "wid", mVideo.wid);
		mTvKeep.setText(kv==null ? R.string.action_keep : R.string.video_keeped);
	}
	
	public void setTopicId(String topicId){
		this.mTopicId = topicId;
	}
	
	@Override
	public void onClick(View v) {
		if(v == mTvShare){
			Sharer.share((Activity)mContext, mVideo, mRefer, mTopicId);
		}else if(v == mTvDelete){
			delete();
		}else if(v == mTvKeep){
			Keeper.keep(mContext, mAdapter, mVideo, mRefer, true);
		}
		// Dismisses after any click, including one that matches no branch above.
		mPopupWindow.dismiss();
	}

	@Override
	public void show() {
		setMenuItem();
		super.show();
		// indexOf gives -1 when the video is not in the adapter's list.
		Analytics.getInstance().event(AnalyticsInfo.EVENT_LIST_ITEM_MORE_CLICK, "wid:" + mVideo.wid, "refer:" + mRefer,
				"p:" + mAdapter.getList().indexOf(mVideo));
	}

	private void delete() {
		// The position is taken before removal; after remove, indexOf would return -1.
		int position = mAdapter.getList().indexOf(mVideo);
		mAdapter.getList().remove(mVideo);
		mAdapter.notifyDataSetChanged();
		String delDir = "";
		if(mVideo instanceof ZeromVideo){
			delDir = FileHelper.getOfflineDir();
			ZeromVideoDao.getInstance().delete((ZeromVideo)mVideo);
		}else if(mVideo instanceof HisVideo){
			// History entries lose only their database row; an empty dir skips file deletion
			// below.
			delDir = "";
			HisVideoDao.getInstance().delete((HisVideo)mVideo);
		}else if(mVideo instanceof OfflineVideo){
			delDir = FileHelper.getOfflineDir();
			OfflineVideoDao.getInstance().delete((OfflineVideo)mVideo);
		}
		// A video of none of the three types is only removed from the adapter list.
		if(!TextUtils.isEmpty(delDir)){
			FileHelper.deleteVideoForDir(mVideo.wid, delDir);
		}
		// mVideo is still held after removal, so its wid can be logged.
		Analytics.getInstance().event(AnalyticsInfo.EVENT_LIST_ITEM_DELTE, "wid:" + mVideo.wid, "refer:" + mRefer,
				"p:" + position);
	}
}
