/*
 * Shared base for local video lists: getView inflates list_item_local_video once per row view,
 * caches its children in a ViewHolder, applies edit-mode visibility and alternating backgrounds,
 * then hands the row to the subclass's setInfo. It also holds the edit-mode flag, the selected
 * videos in mEditList, the selection listener and the impression logging used by subclasses.
 * Because setInfo runs last, a subclass can override the visibility set here.
 */
package com.belvilor.android.headline.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.store.dao.LdwEventDao;
import com.belvilor.android.framework.store.model.LdwEvent;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.headline.AnalyticsInfo;
import com.belvilor.android.headline.R;
import com.belvilor.android.headline.config.Constants;
import com.belvilor.android.headline.ui.extendviews.ProgressCircle;

import java.util.ArrayList;
import java.util.List;

public abstract class LocalVideoAdapter<T> extends AbsListAdapter<T> {

	protected boolean mEdit = false;
	/**
	 * getEditList returns this same list, so callers see and can change the live selection.
	 */
	protected List<Video> mEditList = new ArrayList<Video>();
	protected OnSelectDeleteListener mListener;

	/**
	 * Called by a subclass after a row's selection changes.
	 */
	public interface OnSelectDeleteListener {
		public void select();
	}

	/**
	 * Records a row impression. saveCountOf returns a batch, and once it holds 5 or more events,
	 * each is marked sent and all go out in one event as "wid#ctag#attr~" per entry. The attr part
	 * is built from each entry's own stored position, offline and keep.
	 */
	protected void analyticsScanedWids(Video video, String refer, int position, int offline, int keep) {
		LdwEvent le = new LdwEvent(video.wid, video.ctag, video.hashCode(), refer);
		le.position = position;
		le.offlineable = offline;
		le.keepable = keep;
		List<LdwEvent> ldws = LdwEventDao.getInstance().saveCountOf(le);

		if (ldws.size() >= 5) {
			StringBuilder sb = new StringBuilder();
			for (LdwEvent ldw : ldws) {
				ldw.isSend = 1;
				LdwEventDao.getInstance().update(ldw);
				sb.append(ldw.wid).append(Constants.ANALY_CTAG_SPLIT);
				sb.append(ldw.ctag).append(Constants.ANALY_CTAG_SPLIT);
				sb.append(CommonUtil.generalVideoAttr(ldw.position, ldw.offlineable, ldw.keepable, 0)).append(Constants.ANALY_WID_SPLIT);
			}
			// The whole batch is tagged with the refer of this call only.
			Analytics.getInstance().event(AnalyticsInfo.EVENT_LIST_DISPLAY_WIDS, "wids:" + sb.toString(), "refer:" + refer);
		}
	}

	public void setOnSelectDeleteListener(OnSelectDeleteListener ls) {
		mListener = ls;
	}

	public LocalVideoAdapter(Context context) {
		super(context);
	}

	/**
	 * Rebinds every row so getView can show or hide each selection area.
	 */
	public void setEditModel(boolean edit) {
		mEdit = edit;
		notifyDataSetChanged();
	}

	public boolean getEditModel() {
		return mEdit;
	}

	public List<Video> getEditList() {
		return mEditList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means a new row; otherwise the holder stored by setTag is reused, so
		// findViewById runs only once per row view.
		if (convertView == null) {
			holder = new ViewHolder();
			// With a null parent, the item root's layout parameters are not resolved against the
			// list.
			convertView = mInflater.inflate(R.layout.list_item_local_video, null);
			holder.videoAction = (ImageView) convertView.findViewById(R.id.img_menu_action);
			holder.videoImg = (ImageView) convertView.findViewById(R.id.video_list_thumbnail);
			holder.videoDesc = (TextView) convertView.findViewById(R.id.video_title);
			holder.videoProgress = (ProgressCircle) convertView.findViewById(R.id.v_pcircle);
			holder.videoDuration = (TextView) convertView.findViewById(R.id.tv_duration);
			holder.editModel = convertView.findViewById(R.id.v_edit_model);
			holder.editImg = (ImageView) convertView.findViewById(R.id.img_edit);
			holder.videoStatus = (ImageView) convertView.findViewById(R.id.img_status);
			holder.videoSource = (TextView) convertView.findViewById(R.id.tv_source);
			holder.videoInfoArea = convertView.findViewById(R.id.video_title_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Set on both branches because rows are recycled across mode changes.
		if (mEdit) {
			holder.editModel.setVisibility(View.VISIBLE);
		} else {
			holder.editModel.setVisibility(View.GONE);
		}

		// Even positions get bg_video_item and odd ones bg_video_item2; e.g. rows 0, 2 and 4 share
		// one background.
		if (position % 2 == 0) {
			holder.videoInfoArea.setBackgroundResource(R.drawable.bg_video_item);
		} else {
			holder.videoInfoArea.setBackgroundResource(R.drawable.bg_video_item2);
		}

		// Runs after the shared setup, so the subclass has the last word on any view it sets.
		setInfo(position, convertView, parent, holder);
		return convertView;
	}

	/**
	 * editImg and editModel are public; the other fields are visible only inside this package.
	 */
	public class ViewHolder {
		ImageView videoImg; //视频图片
		TextView videoDesc; //视频词条描述
		TextView videoSource; //视频来源
		ProgressCircle videoProgress; //进度展示控件
		ImageView videoStatus; //下载状态
		TextView videoDuration; //视频时长
		public ImageView editImg; //是否被选中
		public View editModel; //编辑模式区域
		View videoInfoArea;
		ImageView videoAction;
	}

	/**
	 * Must set every row-specific view and click handler, because it is called for new and
	 * recycled rows alike.
	 */
	public abstract void setInfo(int position, View convertView, ViewGroup parent, ViewHolder holder);
}
