/*
 * Menu for the favorites list, offering share, un-keep and delete-downloaded-file for a KeepVideo.
 * It overrides resetMenuContainer, which the base constructor calls before this class's field
 * initializers run. mUnKeep and mDeleteFile have no initializers, so they keep the views made
 * there, while mRefer is set afterwards by its initializer. show rebuilds the list so the
 * delete-file item appears only when FileHelper.downloadRealDownVideo returns true for the wid.
 * Both delete actions remove the file from the real downloads directory; un-keep also deletes the
 * row and drops the item from the adapter.
 */
package com.belvilor.android.headline.popwindow;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.utils.FileHelper;
import com.belvilor.android.headline.AnalyticsInfo;
import com.belvilor.android.headline.R;
import com.belvilor.android.headline.share.Sharer;
import com.belvilor.android.headline.ui.adapters.AbsListAdapter;

/**
 * 收藏榜单 操作menu
 * 
 */
public class KeepItemMenuPopupWindow extends ActionPopupWindow implements View.OnClickListener{

	private KeepVideo mVideo;
	
	private TextView mUnKeep;
	
	private TextView mDeleteFile;
	
	private String mRefer = "";

	private AbsListAdapter mAdapter;
	
	public KeepItemMenuPopupWindow(Context context, AbsListAdapter adapter) {
		super(context);
		mAdapter = adapter;
		// Only share is wired here; the other two items get their listener in resetMenuContainer,
		// where they are created.
		mTvShare.setOnClickListener(this);
	}
	
	@Override
	protected void resetMenuContainer(){
		// New views are made on each call and the previous ones are dropped.
		mUnKeep = createMenuView(R.string.action_un_keep, R.drawable.ic_item_keep_cancel);
		mDeleteFile = createMenuView(R.string.action_delete_file, R.drawable.ic_item_delete);
		mUnKeep.setOnClickListener(this);
		mDeleteFile.setOnClickListener(this);
		
		mMenuItemViews.clear();
		mMenuItemViews.add(mTvShare);
		mMenuItemViews.add(mUnKeep);
		mMenuItemViews.add(mDeleteFile);
		
		mMenuContainer.removeAllViews();
		for(View v : mMenuItemViews){
			v.setVisibility(View.GONE);
			mMenuContainer.addView(v);
		}
	}

	@Override
	public void show() {
		setDeleteKeepFileText();
		super.show();
		// Unlike the general list menu, no list position is logged.
		Analytics.getInstance().event(AnalyticsInfo.EVENT_LIST_ITEM_MORE_CLICK, "wid:" + mVideo.wid, "refer:" + mRefer);
	}
	
	public void setDeleteKeepFileText(){
		mMenuItemViews.clear();
		mMenuItemViews.add(mTvShare);
		mMenuItemViews.add(mUnKeep);
		if(FileHelper.downloadRealDownVideo(mVideo.wid)){
			mMenuItemViews.add(mDeleteFile);
		}
		mMenuContainer.removeAllViews();
		for(View v : mMenuItemViews){
			v.setVisibility(View.GONE);
			mMenuContainer.addView(v);
		}
	}
	
	public void setVideo(KeepVideo video){
		this.mVideo = video;
	}
	
	public void setRefer(String refer){
		this.mRefer = refer;
	}

	@Override
	public void onClick(View view) {
		if(view == mTvShare){
			Sharer.share((Activity)mContext, mVideo, mRefer, "");
		}else if(view == mDeleteFile){
			deleteFile();
		}else if(view == mUnKeep){
			unKeep();
		}
		
		// Every click dismisses the menu, whichever branch ran.
		mPopupWindow.dismiss();
	}

	private void deleteFile() {
		// keepDownload is set to 1 and saved before the file is deleted; the entry stays in the
		// list, and notifyDataSetChanged redraws it.
		mVideo.keepDownload = 1;
		KeepVideoDao.getInstance().update(mVideo);
		FileHelper.deleteVideoForDir(mVideo.wid, FileHelper.getRealDownloadsDir());
		mAdapter.notifyDataSetChanged();
	}
	
	private void unKeep(){
		// The row is deleted, then the file, then the item is removed from the adapter list and
		// the list is refreshed.
		KeepVideoDao.getInstance().delete(mVideo);
		FileHelper.deleteVideoForDir(mVideo.wid, FileHelper.getRealDownloadsDir());
		mAdapter.getList().remove(mVideo);
		mAdapter.notifyDataSetChanged();
	}
}
