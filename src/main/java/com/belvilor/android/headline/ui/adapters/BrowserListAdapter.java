/*
 * Binds a video browsing list for MainActivity. Marker rows show the current or previous version
 * string. Video rows show thumbnail, title, duration, a running number, first topic, and saved and
 * downloaded state. They wire save, share and whole-row clicks to Keeper.keep, Sharer.share and
 * MainActivity's mVideoCtrView.startPlay, and each bind reports the video through
 * analyticsScanedWids. Numbering restarts after the marker found by getPreTagPosition, so videos
 * under the previous-version heading count from 1 again.
 */
package com.belvilor.android.headline.ui.adapters;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.FileHelper;
import com.belvilor.android.framework.utils.ImageUtil;
import com.belvilor.android.headline.R;
import com.belvilor.android.headline.components.Keeper;
import com.belvilor.android.headline.share.Sharer;
import com.belvilor.android.headline.ui.BaseActivity;
import com.belvilor.android.headline.ui.MainActivity;

import io.vov.vitamio.utils.StringUtils;

/**
 * The list mixes Video items with String markers ("cur_video_tag", "pre_video_tag"). Videos get
 * view type TYPE_CUSTOM_VIEW and every other item gets TYPE_TAG_VIEW. Context must be a
 * MainActivity because it is cast to one throughout.
 */
public class BrowserListAdapter extends VideoListAdapter<Object> {

	/**
	 * Starts at -1, which sends getPreTagPosition into a fresh scan of mList on each call.
	 */
	private int mTagPosition = -1;

	private class TagHolder {
		TextView videoTag;
	}

	private class ViewHolder {
		ImageView videoImg;
		View videoInfoArea;
		TextView videoDesc;
		ImageView videoSaveImg;
		TextView videoSource;
		TextView videoCount;
		TextView videoDuration;
		ImageView videoShare;
		ImageView videoPlaying;
		ImageView videoLocal;
	}

	public BrowserListAdapter(Context context) {
		super(context);
	}

	/**
	 * 获取 preTag 的index位置，用来标识下面视频的序号替换
	 */
	public int getPreTagPosition() {
		// A positive mTagPosition would be returned as is. Otherwise the index of the first String
		// equal to MainActivity.mPreVideoTag is returned.
		if (mTagPosition <= 0) {
			for (int j = 0; j < mList.size(); j++) {
				if (mList.get(j) instanceof String
						&& ((String) mList.get(j)).equals(MainActivity.mPreVideoTag)) {
					return j;
				}
			}
		} else {
			return mTagPosition;
		}
		// 0 stands for no marker found. setViewInfo only renumbers when the result is above 0, so
		// a marker at index 0 is treated the same way.
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		return (mList.get(position) instanceof Video) ? TYPE_CUSTOM_VIEW : TYPE_TAG_VIEW;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder holder = null;
		TagHolder tagHolder = null;
		// The type picks both the layout to inflate and the holder class that a recycled view's
		// tag is cast to.
		int type = getItemViewType(position);
		if (view == null) {
			if (type == TYPE_CUSTOM_VIEW) {
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.list_item_browser, null);
				holder.videoImg = (ImageView) view.findViewById(R.id.video_list_thumbnail);
				holder.videoDesc = (TextView) view.findViewById(R.id.video_title);
				holder.videoSaveImg = (ImageView) view.findViewById(R.id.img_save);
				holder.videoDuration = (TextView) view.findViewById(R.id.tv_duration);
				holder.videoSource = (TextView) view.findViewById(R.id.tv_source);
				holder.videoCount = (TextView) view.findViewById(R.id.tv_count);
				holder.videoShare = (ImageView) view.findViewById(R.id.img_share);
				holder.videoLocal = (ImageView) view.findViewById(R.id.img_local);
				holder.videoPlaying = (ImageView) view.findViewById(R.id.img_play_current);
				holder.videoInfoArea = view.findViewById(R.id.video_info_area);
				view.setTag(holder);
			} else {
				tagHolder = new TagHolder();
				view = mInflater.inflate(R.layout.include_type, null);
				tagHolder.videoTag = (TextView) view.findViewById(R.id.tv_video_tag);
				view.setTag(tagHolder);
			}
		} else {
			if (type == TYPE_CUSTOM_VIEW) {
				holder = (ViewHolder) view.getTag();
			} else {
				tagHolder = (TagHolder) view.getTag();
			}
		}
		if (type == TYPE_CUSTOM_VIEW) {
			setViewInfo(position, view, viewGroup, holder);
		} else {
			// A marker equal to mCurrentVideoTag shows the current version string. Any other
			// String, including the previous-video marker, shows the previous version string.
			if (((String) mList.get(position)).equals(MainActivity.mCurrentVideoTag)) {
				tagHolder.videoTag.setText(((MainActivity) mContext).getCurrentVersionStr());
			} else {
				tagHolder.videoTag.setText(((MainActivity) mContext).getPreVersionStr());
			}
		}
		return view;
	}

	public void setViewInfo(final int postion, View view, ViewGroup viewGroup, ViewHolder holder) {
		final Video video = (Video) mList.get(postion);
		ImageUtil.loadImage(video.bigImgUrl, holder.videoImg);
		holder.videoDesc.setText(Html.fromHtml(video.title));
		// duration is multiplied by 1000 for generateTime, and the 1000L literal makes the product
		// a long.
		holder.videoDuration.setText(StringUtils.generateTime(video.duration * 1000L));
		// Stripe parity uses the raw list position, so marker rows shift the alternation of the
		// videos after them.
		if (postion % 2 == 0) {
			holder.videoInfoArea.setBackgroundResource(R.drawable.bg_video_item);
		} else {
			holder.videoInfoArea.setBackgroundResource(R.drawable.bg_video_item2);
		}
		
		// Example: with the previous-video marker at 5, the video at position 8 shows 3 and one at
		// position 2 shows 2. getPreTagPosition may rescan the list up to three times here.
		if(getPreTagPosition() >0 && postion > getPreTagPosition()){
			holder.videoCount.setText(String.valueOf(postion-getPreTagPosition()));
		}else{
			holder.videoCount.setText(String.valueOf(postion));
		}
		if(!CommonUtil.isEmpty(video.getTopics())){
			holder.videoSource.setText(video.getTopics().get(0).name);
		}else{
			holder.videoSource.setText("");
		}
		// Looked up by wid on every bind. A stored KeepVideo means the video is kept, which picks
		// the archived icon and the last analytics argument below.
		final KeepVideo keepVideo = KeepVideoDao.getInstance().getForEq(KeepVideo.class, "wid", video.wid);
		if(keepVideo != null){
			holder.videoSaveImg.setImageResource(R.drawable.ic_archived_gray);
		}else{
			holder.videoSaveImg.setImageResource(R.drawable.ic_archive_gray);
		}
		
		// The local badge shows only when FileHelper.downloadVideo reports true for this wid.
		if(FileHelper.downloadVideo(video.wid)){
			holder.videoLocal.setVisibility(View.VISIBLE);
		}else{
			holder.videoLocal.setVisibility(View.GONE);
		}
		
		// Listeners are set on every bind, so a recycled row acts on the video it now shows,
		// captured through the final local.
		holder.videoSaveImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Keeper.keep(mContext, BrowserListAdapter.this, video, "" , true);
			}
		});

		holder.videoShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Sharer.share((BaseActivity) mContext, video, ((MainActivity) mContext).getRefer(), "");
			}
		});
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				((MainActivity) mContext).mVideoCtrView.startPlay(video, ((MainActivity) mContext).getRefer());
			}
		});
		// Runs on every bind, so scrolling back over a row reports it again. The last argument is
		// 1 for a kept video and 2 otherwise.
		analyticsScanedWids(video, ((MainActivity) mContext).getRefer(), postion, 0, keepVideo==null? 2: 1);
	}
}
