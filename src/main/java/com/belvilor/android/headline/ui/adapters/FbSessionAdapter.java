/*
 * Lists feedback sessions, one row each. A row shows the creation date, the message as title, the
 * selected presets, an avatar chosen by session type, and a count badge for new messages.
 */
package com.belvilor.android.headline.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilor.android.framework.utils.DateUtil;
import com.belvilor.android.headline.R;
import com.belvilor.android.headline.feedback.FbMessageSession;

public class FbSessionAdapter extends AbsListAdapter<FbMessageSession> {

	public FbSessionAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {
		FbMessageSession messageSession = getList().get(postion);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_fb_session, null);
			holder.dataTv = (TextView) convertView.findViewById(R.id.tv_date);
			holder.titleTv = (TextView) convertView.findViewById(R.id.tv_title);
			holder.msgInfoTv = (TextView) convertView.findViewById(R.id.tv_msg_info);
			holder.vatarIv = (ImageView) convertView.findViewById(R.id.iv_feedback_avatar);
			holder.tipCountTv = (TextView) convertView.findViewById(R.id.tv_tip_size);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A short month-day pattern, so the row carries no year.
		holder.dataTv.setText(DateUtil.formatDate(messageSession.createTime, "MM-dd"));
		holder.titleTv.setText(messageSession.message);
		holder.msgInfoTv.setText(messageSession.selectedPresets);
		
		//2:关联播放的视频问题  1：关联APP问题
		switch (messageSession.type) {
		case 1:
			holder.vatarIv.setImageResource(R.drawable.ic_feedback_vatar_app);
			break;
		case 2:
			holder.vatarIv.setImageResource(R.drawable.ic_feedback_vatar_video);
			break;
		// Types other than 1 or 2 fall back to the system tip avatar.
		default:
			holder.vatarIv.setImageResource(R.drawable.ic_feedback_vatar_systip);
			break;
		}
		
		// The badge shows only for a positive newCount. Zero or a negative value hides it, and
		// hiding it explicitly clears a badge that a recycled row may still show.
		if(messageSession.newCount >0){
			holder.tipCountTv.setText(String.valueOf(messageSession.newCount));
			holder.tipCountTv.setVisibility(View.VISIBLE);
		}else{
			holder.tipCountTv.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView dataTv;
		// 反馈的图标
		ImageView vatarIv;
		TextView titleTv;
		TextView msgInfoTv;
		TextView tipCountTv;
	}

}
