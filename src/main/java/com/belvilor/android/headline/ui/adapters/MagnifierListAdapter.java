/*
 * Binds a mixed list in which Video items (TYPE_CUSTOM_VIEW) become numbered video rows and every
 * other item uses list_item_magnifier_ad, which holds a tip text and two share buttons. The item
 * type comes from VideoListAdapter.getItemViewType, and the list recycles views per type, so a
 * holder is created and read only for video rows. Video rows also log an impression through the
 * inherited analyticsScanedWids.
 */
package com.belvilor.android.headline.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.FileHelper;
import com.belvilor.android.framework.utils.ImageUtil;
import com.belvilor.android.headline.AnalyticsInfo;
import com.belvilor.android.headline.R;
import com.belvilor.android.headline.model.HeadlineVideo;
import com.belvilor.android.headline.ui.MainActivity;
import com.belvilor.android.headline.wxapi.WXAgent;

import io.vov.vitamio.utils.StringUtils;

@Deprecated
public class MagnifierListAdapter extends VideoListAdapter<Object> {

	/**
	 * Read each time a non-video row is bound, so a new text shows after the list rebinds.
	 */
	private String mTipText;

	public void setTipText(String text) {
		mTipText = text;
	}

	public MagnifierListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		// Stays null for non-video rows, which never get a tag.
		ViewHolder holder = null;
		int type = getItemViewType(i);
		if (view == null) {
			if (type == TYPE_CUSTOM_VIEW) {
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.list_item_magnifier, null);
				holder.videoImg = (ImageView) view.findViewById(R.id.video_list_thumbnail);
				holder.videoDesc = (TextView) view.findViewById(R.id.video_title);
				holder.videoDuration = (TextView) view.findViewById(R.id.tv_duration);
				holder.videoSource = (TextView) view.findViewById(R.id.tv_source);
				holder.videoCount = (TextView) view.findViewById(R.id.tv_count);
				holder.videoLocal = (ImageView) view.findViewById(R.id.img_local);
				holder.week = (TextView) view.findViewById(R.id.tv_week);
				view.setTag(holder);
			} else {
				view = mInflater.inflate(R.layout.list_item_magnifier_ad, null);
			}
		} else {
			if (type == TYPE_CUSTOM_VIEW) {
				holder = (ViewHolder) view.getTag();
			}
		}
		if (type == TYPE_CUSTOM_VIEW) {
			// The cast means every Video in the list must be a HeadlineVideo, or this throws
			// ClassCastException.
			HeadlineVideo video = (HeadlineVideo) mList.get(i);
			ImageUtil.loadImage(video.bigImgUrl, holder.videoImg);
			holder.videoDesc.setText(video.title);
			// Shows the raw list index, so non-video rows before it are counted too; e.g. a video
			// at index 2 after one other row shows "2".
			holder.videoCount.setText(String.valueOf(i));
			holder.videoDuration.setText(StringUtils.generateTime(video.duration * 1000L));

			if (!CommonUtil.isEmpty(video.getTopics())) {
				holder.videoSource.setText(video.getTopics().get(0).name);
			} else {
				holder.videoSource.setText("");
			}

			// Uses FileHelper.downloadVideo, where the kept list uses downloadRealDownVideo.
			if (FileHelper.downloadVideo(video.wid)) {
				holder.videoLocal.setVisibility(View.VISIBLE);
			} else {
				holder.videoLocal.setVisibility(View.GONE);
			}

			// TextUtils.isEmpty hides the label for both a null and an empty week.
			if (!TextUtils.isEmpty(video.week)) {
				holder.week.setText(video.week);
				holder.week.setVisibility(View.VISIBLE);
			} else {
				holder.week.setVisibility(View.GONE);
			}

			// keep is 1 when a KeepVideo with the same wid exists and 2 otherwise, while offline
			// is 0 here; the cast needs a MainActivity context.
			KeepVideo kv = KeepVideoDao.getInstance().getForEq(KeepVideo.class, "wid", video.wid);
			analyticsScanedWids(video, ((MainActivity) mContext).getRefer(), i, 0, kv == null ? 2 : 1);
		} else if (type == TYPE_AD_VIEW) {
			TextView tipText = (TextView) view.findViewById(R.id.tv_update_tip);
			tipText.setText(mTipText);

			// Listeners are set again on each bind. The two buttons pass the app name and about
			// strings in swapped order, and their final flag is also passed to analyticsShareWx.
			view.findViewById(R.id.img_share_wchat).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.app_icon);
					WXAgent.sendMsgToWx(mContext.getString(R.string.app_name), bitmap, mContext.getString(R.string.weixi_app_about), "http://app.example/appinfo.php?appname=headline", false);
					analyticsShareWx(false);
				}
			});

			view.findViewById(R.id.img_share_friend).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.app_icon);
					WXAgent.sendMsgToWx(mContext.getString(R.string.weixi_app_about), bitmap, mContext.getString(R.string.app_name), "http://app.example/appinfo.php?appname=headline", true);
					analyticsShareWx(true);
				}
			});
		}

		return view;
	}

	private class ViewHolder {
		ImageView videoImg; //视频图片
		TextView videoDesc; //视频词条描述
		TextView videoSource; //视频来源
		TextView videoDuration; //视频时长
		TextView videoCount; //列表序号
		ImageView videoLocal; //本地视听
		TextView week;
	}

	private void analyticsShareWx(boolean shareToFriend) {
		// target is 1 for img_share_friend and 0 for img_share_wchat, both under the list-top
		// refer.
		Analytics.getInstance().event(AnalyticsInfo.EVENT_SHARE_APP, "target:" + (shareToFriend ? 1 : 0), "refer:" + AnalyticsInfo.PAGE_FLAG_LIST_TOP);
	}
}
