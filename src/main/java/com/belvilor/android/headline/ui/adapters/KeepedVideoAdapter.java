/*
 * Lists kept videos, shows for each row whether it is downloaded, waiting or in progress, lets the
 * user start a download, and in edit mode lets downloaded rows be picked. The constructor hands a
 * DownloadHandler to the VideoDownloader singleton, and setInfo points that handler at the row
 * currently downloading so progress messages can draw into its circle. Selection lives in
 * mEditList from LocalVideoAdapter: selectAll and unSelectAll replace it wholesale, while row taps
 * toggle single entries and report through mListener.
 */
package com.belvilor.android.headline.ui.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.belvilor.android.framework.download.DownloadHelper;
import com.belvilor.android.framework.download.VideoDownloader;
import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.FileHelper;
import com.belvilor.android.framework.utils.ImageUtil;
import com.belvilor.android.headline.R;
import com.belvilor.android.headline.popwindow.KeepItemMenuPopupWindow;
import com.belvilor.android.headline.ui.KeepedActivity;
import com.belvilor.android.headline.ui.extendviews.ProgressCircle;

import io.vov.vitamio.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class KeepedVideoAdapter extends LocalVideoAdapter<KeepVideo> {

	private DownloadHandler mDownloadHandler = null;
	private KeepItemMenuPopupWindow mActionPopupWindow;

	public KeepedVideoAdapter(Context context) {
		super(context);
		mActionPopupWindow = new KeepItemMenuPopupWindow(mContext, this);
		mDownloadHandler = new DownloadHandler();
		// handleMessage below expects the downloader's messages to use what values 0 to 3.
		VideoDownloader.getInstance().setHandler(mDownloadHandler);
	}

	/**
	 * Only downloaded videos become selected, matching the rows whose selection area is visible in
	 * edit mode; mListener is not called here.
	 */
	public void selectAll() {
		mEditList.clear();
		mEditList.addAll(getDownloadedList());
		notifyDataSetChanged();
	}

	public List<KeepVideo> getDownloadedList() {
		// getCount is only the capacity hint; the result holds, in list order, the entries for
		// which FileHelper.downloadRealDownVideo(wid) is true.
		List<KeepVideo> videos = new ArrayList<KeepVideo>(getCount());
		for (KeepVideo kv : getList()) {
			if (FileHelper.downloadRealDownVideo(kv.wid)) {
				videos.add(kv);
			}
		}
		return videos;
	}

	public void unSelectAll() {
		mEditList.clear();
		notifyDataSetChanged();
	}

	@Override
	public void setInfo(int position, View convertView, ViewGroup parent, ViewHolder holder) {
		final KeepVideo video = getList().get(position);
		ImageUtil.loadImage(video.bigImgUrl, holder.videoImg);
		holder.videoDesc.setText(video.title);
		holder.videoDuration.setText(StringUtils.generateTime(video.duration * 1000L));

		if (!CommonUtil.isEmpty(video.getTopics())) {
			holder.videoSource.setText(video.getTopics().get(0).name);
		} else {
			holder.videoSource.setText("");
		}

		// The branches test, in order: downloadRealDownVideo, keepDownload 1, downloadStatus 1,
		// downloadStatus 4, keepDownload 0; anything else gets the spinning waiting icon. E.g.
		// keepDownload 2 with downloadStatus 0 reaches that last branch.
		boolean animation = false;
		if (FileHelper.downloadRealDownVideo(video.wid)) {
			animation = false;
			//已缓存完成
			holder.videoStatus.setVisibility(View.VISIBLE);
			holder.videoStatus.setImageResource(R.drawable.ic_archived_gray);
			holder.videoProgress.setVisibility(View.GONE);
		} else if (video.keepDownload == 1) {
			animation = false;
			holder.videoStatus.setVisibility(View.VISIBLE);
			holder.videoStatus.setImageResource(R.drawable.ic_archive_gray);
			holder.videoProgress.setVisibility(View.GONE);
		} else {
			if (video.downloadStatus == 1) {
				animation = false;
				holder.videoStatus.setVisibility(View.GONE);
				holder.videoProgress.setVisibility(View.VISIBLE);
				// The handler holds a single position, view and video, so if several rows have
				// status 1 only the last one bound receives progress.
				mDownloadHandler.setDownloadView(position, holder.videoProgress, video);
			} else {
				if (video.downloadStatus == 4) {
					animation = false;
					holder.videoStatus.setVisibility(View.VISIBLE);
					holder.videoStatus.setImageResource(R.drawable.ic_archive_gray);
					holder.videoProgress.setVisibility(View.GONE);
				} else {
					if (video.keepDownload == 0) {
						animation = false;
						holder.videoStatus.setVisibility(View.VISIBLE);
						holder.videoStatus.setImageResource(R.drawable.ic_archive_gray);
						holder.videoProgress.setVisibility(View.GONE);
					} else {
						animation = true;
						holder.videoStatus.setVisibility(View.VISIBLE);
						holder.videoStatus.setImageResource(R.drawable.ic_waiting_gray);
						holder.videoProgress.setVisibility(View.GONE);
					}
				}
			}
		}

		// Set on both paths so a recycled row does not keep spinning from the item it showed
		// before.
		if (animation) {
			Animation rotate_animation = AnimationUtils.loadAnimation(mContext, R.anim.rotate_animation);
			LinearInterpolator lin = new LinearInterpolator();
			rotate_animation.setInterpolator(lin);
			holder.videoStatus.setAnimation(rotate_animation);
		} else {
			holder.videoStatus.setAnimation(null);
		}

		// Overrides the base getView, which shows the selection area on every row, so that in edit
		// mode only downloaded videos can be picked.
		if (mEdit) {
			holder.editModel.setVisibility(FileHelper.downloadRealDownVideo(video.wid) ? View.VISIBLE : View.GONE);
		}

		// Checked on every bind because rows are recycled; membership uses the list's contains
		// with this KeepVideo object.
		if (mEditList.contains(video)) {
			holder.editImg.setImageResource(R.drawable.ic_selected);
		} else {
			holder.editImg.setImageResource(R.drawable.ic_unselected);
		}

		holder.videoStatus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks on downloaded videos do nothing. keepDownload 0 or 1 is moved to 2 with
				// status reset to 0 and saved before the download starts; otherwise a status of 0,
				// 2 or 4 becomes 1 and the download starts before saving. notifyDataSetChanged
				// then rebinds so the icon follows the new state.
				if (!FileHelper.downloadRealDownVideo(video.wid)) {
					if (video.keepDownload == 1 || video.keepDownload == 0) {
						video.keepDownload = 2;
						video.downloadStatus = 0;
						KeepVideoDao.getInstance().update(video);
						DownloadHelper.getInstance().download(video);
					} else if (video.downloadStatus == 2 || video.downloadStatus == 4 || video.downloadStatus == 0) {
						video.downloadStatus = 1;
						DownloadHelper.getInstance().download(video);
						KeepVideoDao.getInstance().update(video);
					}
					notifyDataSetChanged();
				}
			}
		});

		holder.editModel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Updates the icon and the membership directly, so the row changes without a full
				// rebind, then lets mListener react to the change.
				if (mEditList.contains(video)) {
					holder.editImg.setImageResource(R.drawable.ic_unselected);
					mEditList.remove(video);
				} else {
					holder.editImg.setImageResource(R.drawable.ic_selected);
					mEditList.add(video);
				}
				if (mListener != null) {
					mListener.select();
				}
			}
		});

		holder.videoAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This cast and the one in the impression call both need the adapter to be built
				// with a KeepedActivity context.
				mActionPopupWindow.setRefer(((KeepedActivity) mContext).getRefer());
				mActionPopupWindow.setVideo(video);
				mActionPopupWindow.show();
			}
		});

		// offline and keep are both 1 for every kept row.
		analyticsScanedWids(video, ((KeepedActivity) mContext).getRefer(), position, 1, 1);
	}
	
	/**
	 * Handles messages by what: 0 stamps mStartTime, 1 carries progress as arg1 out of arg2 with
	 * the Video in obj, and 2 and 3 rebind the list. It tracks one row at a time, set through
	 * setDownloadView while binding.
	 */
	public class DownloadHandler extends Handler {
		private ProgressCircle mProCircle;
		private Video mVideo;
		private long mStartTime;
		private int mPosition;

		public void setDownloadView(int position, ProgressCircle circle, Video video) {
			mPosition = position;
			mVideo = video;
			mProCircle = circle;
		}

		@Override
		public void handleMessage(final Message msg) {
			// Until a downloading row has been bound there is no circle to draw into, so messages
			// 0 and 1 are ignored; 2 and 3 still pass.
			if (mProCircle == null && msg.what < 2)
				return;

			// Progress messages for a row scrolled out of view are dropped, since its progress view
			// may now belong to another row. Finish messages still refresh the list.
			int fPosition = mView.getFirstVisiblePosition();
			// mView comes from the base adapter; its first and last visible positions bound the
			// rows that are on screen.
			int lPosition = mView.getLastVisiblePosition();
			if (msg.what < 2 && (mPosition < fPosition || mPosition > lPosition)) {
				return;
			}

			switch (msg.what) {
			case 0:
				mStartTime = System.currentTimeMillis();
				break;
			case 1:
				Video video = (Video) msg.obj;
				// Progress for any wid other than the tracked video's is ignored, because
				// mProCircle belongs to the tracked row.
				if (video.wid.equals(mVideo.wid)) {
					if (mStartTime == 0) {
						mStartTime = System.currentTimeMillis();
					}

					int arg1 = msg.arg1; //值
					int arg2 = msg.arg2; //总数
					// Percent from 0 to 100 computed in long so arg1 * 100 cannot overflow; e.g.
					// 300 out of 1200 gives 25.
					int update = (int) (arg1 * 100L / arg2);

					// setProgress is skipped while the whole percent is unchanged.
					if (update != mProCircle.getCurrentPro()) {
						mProCircle.setProgress(100, update);
					}
				}
				break;
			case 2:
			case 3:
				// Messages 2 and 3 rebind every row, so setInfo picks each row's icon from its
				// current state.
				notifyDataSetChanged();
				break;
			}
		}
	}
}
