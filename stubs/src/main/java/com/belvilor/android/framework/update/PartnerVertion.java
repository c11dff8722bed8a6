// Stand-in for the maker's library com.belvilor.android.framework (not available): a release offered by the update check.
package com.belvilor.android.framework.update;

public class PartnerVertion {
	public int versionCode;
	public String versionName;
	public String description;
	public String url;
	public boolean mustUpdate;
}
