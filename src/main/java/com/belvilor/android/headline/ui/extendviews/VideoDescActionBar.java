/*
 * Bottom toolbar with keep, share and feedback buttons for one video. setCurVideo must run before
 * setVideoDesc(true), because that reads mCurVideo and the isKeepLongVideo flag computed by
 * setCurVideo. The buttons only respond after setVideoDesc, which attaches their listeners. A keep
 * click saves through Keeper, refreshes the state with setCurVideo and then tells the optional
 * OnChangeListener.
 */
package com.belvilor.android.headline.ui.extendviews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.dao.OfflineVideoDao;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.store.model.OfflineVideo;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.store.model.ZeromVideo;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.FileHelper;
import com.belvilor.android.headline.AnalyticsInfo;
import com.belvilor.android.headline.R;
import com.belvilor.android.headline.components.Keeper;
import com.belvilor.android.headline.share.Sharer;
import com.belvilor.android.headline.ui.FeedbackCenterActivity;

/**视频详情界面，底部工具条*/
public class VideoDescActionBar extends LinearLayout implements View.OnClickListener{
	private TextView mKeepIv;
	private TextView mFeedbackIv;
	private TextView mShareIv;
	private Video mCurVideo;
	private Activity mActivity;
	/** 是否为视频详情 */
	private boolean isVideoDesc;
	/** 是否保存长视频 */
	private boolean isKeepLongVideo;
	private LinearLayout mContainerLl;
	
	private OnChangeListener mOnChangeListener;
	
	public VideoDescActionBar(Context context) {
		super(context);
		init(context);
	}
	
	public VideoDescActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// The context must be an Activity or the cast fails.
		mActivity = (Activity) context;
		LayoutInflater.from(context).inflate(R.layout.include_video_desc_actionbar, this);
		mKeepIv = (TextView) findViewById(R.id.iv_keep);
		mShareIv = (TextView) findViewById(R.id.iv_share);
		mFeedbackIv = (TextView) findViewById(R.id.iv_feedback);
		mContainerLl = (LinearLayout) findViewById(R.id.ll_video_desc);
	}
	
	/**
	 * Labels are set only in detail mode. In the other mode the vertical layout keeps the layout's
	 * own texts and only the icons change.
	 */
	public void setVideoDesc(boolean isVideoDesc) {
		this.isVideoDesc = isVideoDesc;
		// 视频详情
		mContainerLl.setOrientation(isVideoDesc ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		mShareIv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_share_black, 0, 0);
		mFeedbackIv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_feedback_black, 0, 0);
		if (isVideoDesc) {
			mShareIv.setText("分享");
			mFeedbackIv.setText("反馈");
			mKeepIv.setText(isKeepLongVideo? "保存完整版"
					: (KeepVideoDao.getInstance().getForEq(KeepVideo.class, "wid", mCurVideo.wid) == null ? "保存" : "已保存"));
		}
		mKeepIv.setOnClickListener(this);
		mShareIv.setOnClickListener(this);
		mFeedbackIv.setOnClickListener(this);
	}
	
	/**
	 * isKeepLongVideo needs all four conditions, and the FileHelper call runs only when the first
	 * three hold. Only the keep icon changes here. The keep label changes only on the next
	 * setVideoDesc call.
	 */
	public void setCurVideo(Video video) {
		mCurVideo = video;
		KeepVideo kv = KeepVideoDao.getInstance().getForEq(KeepVideo.class, "wid", mCurVideo.wid);
		isKeepLongVideo = kv == null && (video instanceof ZeromVideo) && video.predl
				&& FileHelper.downloadOfflineVideo(video.wid);
		mKeepIv.setCompoundDrawablesWithIntrinsicBounds(0, kv == null ? R.drawable.btn_keep_black : R.drawable.btn_keeped_black, 0, 0);
	}
	
	/**
	 * Reads the kept state again for the same video, e.g. after it was saved somewhere else.
	 */
	public void resetCurVideo() {
		setCurVideo(mCurVideo);
	}
	
	@Override
	public void onClick(View v) {
		if (v == mShareIv) {
			// The refer flag is the small-player page in detail mode and the big-player page
			// otherwise.
			Sharer.share(mActivity, mCurVideo, isVideoDesc ? AnalyticsInfo.PAGE_FLAG_PLAY_SMALL : AnalyticsInfo.PAGE_FLAG_PLAY_BIG, "");
		} else if (v == mFeedbackIv) {
			FeedbackCenterActivity.invoke(mActivity);
			Analytics.getInstance().event(AnalyticsInfo.EVENT_FEEDBACK_ENTRY_CLICK, "wid:" + mCurVideo.wid, "refer:" + (isVideoDesc ? AnalyticsInfo.PAGE_FLAG_PLAY_SMALL : AnalyticsInfo.PAGE_FLAG_PLAY_BIG));
		} else if (v == mKeepIv) {
			// 保存视频
			KeepVideo kv = KeepVideoDao.getInstance().getForEq(KeepVideo.class, "wid", mCurVideo.wid);
			if (kv == null) {
				// If an offline record exists for the same wid, it is kept instead of the plain
				// video. No adapter is passed.
				OfflineVideo ofv = OfflineVideoDao.getInstance().getForEq(OfflineVideo.class, "wid", mCurVideo.wid);
				// 保存普通视频
				Keeper.keep(mActivity, null, ofv == null ? mCurVideo : ofv, AnalyticsInfo.PAGE_FLAG_PLAY_BIG, true);
			} else {
				CommonUtil.showToast(getContext(), "已保存", Toast.LENGTH_SHORT);
			}
			// Refreshes the icon and isKeepLongVideo after either branch, then notifies the
			// listener even when the video was already kept.
			setCurVideo(mCurVideo);
			if (mOnChangeListener != null) {
				mOnChangeListener.onChange();
			}
		} 
	}
	
	/**
	 * Holds only one listener and replaces any earlier one. Passing null stops notification.
	 */
	public void setOnChangeListener(OnChangeListener ls) {
		mOnChangeListener = ls;
	}

	/** 改变保存信息 */
	public interface OnChangeListener {
		void onChange();
	}
}
