/*
 * Fills each list_item_apps row with the icon and label of the AppInfo at that position in mList.
 * A new row is inflated on every call and convertView is never reused, so no tag or holder is
 * kept.
 */
package com.belvilor.android.headline.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.AppInfo;
import com.belvilor.android.headline.R;

public class AppsAdapter extends AbsListAdapter<AppInfo> {

	public AppsAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_apps, null);
		((ImageView) convertView.findViewById(R.id.img_icon)).setImageDrawable(mList.get(position).icon);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(mList.get(position).label);
		return convertView;
	}
}
