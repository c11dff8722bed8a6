// Stand-in for the maker's library com.belvilor.android.framework (not available): an entry of a share list.
package com.belvilor.android.framework.store.model;

import android.graphics.drawable.Drawable;

public class AppInfo {
	public Drawable icon;
	public String label;
	public String packageName;

	public AppInfo(Drawable icon, String label) {
		this.icon = icon;
		this.label = label;
	}
}
