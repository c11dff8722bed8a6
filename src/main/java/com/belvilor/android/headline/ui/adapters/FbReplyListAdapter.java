/*
 * Renders the messages of one feedback session as a two-sided conversation. Messages with owner 1
 * appear in the right bubble and fall back to the session's selectedPresets when their text is
 * empty. All others appear in the left bubble with an avatar picked by session type. The fallback
 * text comes from the session given to the constructor, while the avatar type is read from the
 * FeedbackSessionActivity that must be the adapter's Context.
 */
package com.belvilor.android.headline.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.framework.utils.DateUtil;
import com.belvilor.android.framework.utils.StringUtil;
import com.belvilor.android.headline.R;
import com.belvilor.android.headline.feedback.FbMessage;
import com.belvilor.android.headline.feedback.FbMessageSession;
import com.belvilor.android.headline.ui.FeedbackSessionActivity;

public class FbReplyListAdapter extends AbsListAdapter<FbMessage> {

	/**
	 * Used only for the fallback text of the user's own messages.
	 */
	private FbMessageSession mMessageSession;
	public FbReplyListAdapter(Context context,FbMessageSession ms) {
		super(context);
		mMessageSession = ms;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {
		FbMessage feedback = getList().get(postion);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_fb_his, null);
			viewHolder.replyDate = (TextView) convertView.findViewById(R.id.tv_fb_reply_date);
			viewHolder.leftRl = (RelativeLayout) convertView.findViewById(R.id.rl_left_msg);
			viewHolder.rightRl = (RelativeLayout) convertView.findViewById(R.id.rl_right_msg);
			viewHolder.leftVatar = (ImageView) convertView.findViewById(R.id.iv_left_avatar);
			viewHolder.leftContent = (TextView) convertView.findViewById(R.id.tv_left_fb_reply_content);
			viewHolder.rightContent = (TextView) convertView.findViewById(R.id.tv_right_fb_reply_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Every row shows its own month-and-day date taken from createTime, with no year.
		viewHolder.replyDate.setText(DateUtil.formatDate(feedback.createTime, "MM月dd日"));
		if(feedback.owner == 1){//自己的问题
			// Both bubbles get a visibility on every bind, because a recycled row may have last
			// been used for the other side.
			viewHolder.leftRl.setVisibility(View.GONE);
			viewHolder.rightRl.setVisibility(View.VISIBLE);
			viewHolder.rightContent.setText(StringUtil.isNull(feedback.message) ? mMessageSession.selectedPresets : feedback.message);
		}else{
			//别人的回复
			viewHolder.rightRl.setVisibility(View.GONE);
			viewHolder.leftRl.setVisibility(View.VISIBLE);
			viewHolder.leftContent.setText(feedback.message);

			//2:关联播放的视频问题  1：关联APP问题
			switch (((FeedbackSessionActivity)mContext).getMessageSession().type) {
			case 1:
				viewHolder.leftVatar.setImageResource(R.drawable.ic_feedback_vatar_app);
				break;
			case 2:
				viewHolder.leftVatar.setImageResource(R.drawable.ic_feedback_vatar_video);
				break;
			// Any session type other than 1 or 2 shows the system tip avatar.
			default:
				viewHolder.leftVatar.setImageResource(R.drawable.ic_feedback_vatar_systip);
				break;
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView replyDate;
		ImageView leftVatar;
		TextView leftContent;
		TextView rightContent;
		RelativeLayout leftRl;
		RelativeLayout rightRl;
	}
}
