/*
 * Fills each history row from a HisVideo, wires its status icon to Keeper.keep and its action icon
 * to a shared popup, and logs the row impression. LocalVideoAdapter.getView inflates or reuses the
 * row and then calls setInfo here, so every bound view is set on both branches to clear what a
 * recycled row showed before.
 */
package com.belvilor.android.headline.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.model.HisVideo;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.ImageUtil;
import com.belvilor.android.headline.AnalyticsInfo;
import com.belvilor.android.headline.R;
import com.belvilor.android.headline.components.Keeper;
import com.belvilor.android.headline.popwindow.AdapterItemMenuPopupWindow;
import com.belvilor.android.headline.ui.HistoryActivity;

import io.vov.vitamio.utils.StringUtils;

public class HistoryVideoAdapter extends LocalVideoAdapter<HisVideo> {

	/**
	 * One popup is built per adapter and shared by every row; each click sets its refer and video
	 * just before show, so it always acts on the last row clicked.
	 */
	private AdapterItemMenuPopupWindow mActionPopupWindow;

	public HistoryVideoAdapter(Context context) {
		super(context);
		mActionPopupWindow = new AdapterItemMenuPopupWindow(mContext, this);
	}

	@Override
	public void setInfo(int position, View convertView, ViewGroup parent, ViewHolder holder) {
		final HisVideo video = getList().get(position);
		ImageUtil.loadImage(video.bigImgUrl, holder.videoImg);
		holder.videoDesc.setText(video.title);
		// duration is multiplied by 1000L, so it is taken as seconds, and the long multiply keeps
		// large values from overflowing int; e.g. 95 becomes 95000 for generateTime.
		holder.videoDuration.setText(StringUtils.generateTime(video.duration * 1000L));

		if (!CommonUtil.isEmpty(video.getTopics())) {
			holder.videoSource.setText(video.getTopics().get(0).name);
		} else {
			holder.videoSource.setText("");
		}

		// A KeepVideo with the same wid selects the archived icon; the same lookup also sets the
		// keep value of the impression logged below.
		KeepVideo kv = KeepVideoDao.getInstance().getForEq(KeepVideo.class, "wid", video.wid);
		if (kv != null) {
			holder.videoStatus.setImageResource(R.drawable.ic_archived_gray);
		} else {
			holder.videoStatus.setImageResource(R.drawable.ic_archive_gray);
		}

		holder.videoStatus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Keeper.keep(mContext, HistoryVideoAdapter.this, video, "", true);
			}
		});

		holder.videoAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActionPopupWindow.setRefer(AnalyticsInfo.PAGE_FLAG_HIS);
				mActionPopupWindow.setVideo(video);
				mActionPopupWindow.show();
			}
		});

		// The cast needs the adapter to be built with a HistoryActivity context. keep is 1 when
		// the video is kept and 2 when not, while offline is 1 for every history row.
		analyticsScanedWids(video, ((HistoryActivity) mContext).getRefer(), position, 1, kv == null ? 2 : 1);
	}
}
