/*
 * Shows a grid of ways to share the app and sends the share through the matching agent when a cell
 * is tapped. initShares builds mShares in a fixed order. It adds each social entry only when its
 * app id or key string resource is non-empty, and it ends with the Bluetooth entry. onCreate hands
 * that list to SharesAdapter for the grid. onItemClick looks up the tapped entry by index in the
 * same list, dispatches on the action key stored in its packageName, and logs the share with
 * getRefer as the source. onActivityResult passes every activity result on to SinaAgent.
 */
package com.belvilor.android.headline.ui;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.Config;
import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.store.model.AppInfo;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.StringUtil;
import com.belvilor.android.headline.AnalyticsInfo;
import com.belvilor.android.headline.R;
import com.belvilor.android.headline.share.Sharer;
import com.belvilor.android.headline.share.sina.SinaAgent;
import com.belvilor.android.headline.share.tencent.TencentAgent;
import com.belvilor.android.headline.ui.adapters.AbsListAdapter;
import com.belvilor.android.headline.wxapi.WXAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShareAppActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * These keys are stored in AppInfo.packageName to tag each grid entry, not as real package
	 * names. onItemClick compares against them with equals, so a new entry needs both a key here
	 * and a branch there.
	 */
	private static final String ACTION_BLUTOOTH = "action_blutooth";
	private static final String ACTION_SINA_WEIBO = "action_s_w";
	private static final String ACTION_WEIXIN_FRIEND = "action_w_f";
	private static final String ACTION_WEIXIN = "action_w";
	private static final String ACTION_QQ = "action_qq";
	private static final String ACTION_QQ_ZONE = "action_qq_zone";
	/**
	 * Sent as the link in every social share, and appended to the text for the SINA_WEIBO share.
	 */
	public static final String SHARE_APP_URL = "http://app-share.example/appinfo.php?appname=headline";
	/**
	 * The single %s is filled with Config.CLIENT_TAG in the QQ and QQ zone shares to build the
	 * preview image link.
	 */
	public static final String IMAGE_URL = "http://www.app-share.example/screen-apk/%s/1.jpg";
	private GridView mGridView;
	private SharesAdapter mAdapter;
	/**
	 * Shared by the adapter and onItemClick. The grid position given to onItemClick indexes this
	 * same list, so its order must match what the adapter shows.
	 */
	private List<AppInfo> mShares;

	/**
	 * Starts the screen from any Context with a plain explicit intent and no extras.
	 */
	public static void invoke(Context context) {
		Intent intent = new Intent(context, ShareAppActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * An entry whose id or key resource is empty is left out, so the grid holds from one item
	 * (Bluetooth only) up to six. Both QQ entries depend on the same tencent_hl_appid check.
	 */
	private void initShares(){
		mShares = new ArrayList<AppInfo>();
		AppInfo appInfo;
		
		if(!StringUtil.isNull(Application.getInstance().getString(R.string.weixin_appid))){
			appInfo = new AppInfo(getResources().getDrawable(R.drawable.ic_sns_wechat),"微信好友");
			appInfo.packageName = ACTION_WEIXIN;
			mShares.add(appInfo);
			appInfo = new AppInfo(getResources().getDrawable(R.drawable.ic_sns_friend),"微信朋友圈");
			appInfo.packageName = ACTION_WEIXIN_FRIEND;
			mShares.add(appInfo);
		}
		if(!StringUtil.isNull(Application.getInstance().getString(R.string.tencent_hl_appid))){
			appInfo = new AppInfo(getResources().getDrawable(R.drawable.ic_sns_qq),"QQ好友");
			appInfo.packageName = ACTION_QQ;
			mShares.add(appInfo);
		}
		if(!StringUtil.isNull(Application.getInstance().getString(R.string.tencent_hl_appid))){
			appInfo = new AppInfo(getResources().getDrawable(R.drawable.ic_sns_qzone),"QQ空间");
			appInfo.packageName = ACTION_QQ_ZONE;
			mShares.add(appInfo);
		}
		if(!StringUtil.isNull(Application.getInstance().getString(R.string.sina_wb_appkey))){
			appInfo = new AppInfo(getResources().getDrawable(R.drawable.ic_sns_weibo),"新浪微博");
			appInfo.packageName = ACTION_SINA_WEIBO;
			mShares.add(appInfo);
		}
		appInfo = new AppInfo(getResources().getDrawable(R.drawable.ic_sns_bluetooth),"蓝牙邀请");
		appInfo.packageName = ACTION_BLUTOOTH;
		mShares.add(appInfo);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Theme and layout are applied before super.onCreate, and mTitleBar, inherited from
		// BaseActivity, is only touched after it.
		setAppTheme();
		setContentView(R.layout.layer_app_share);
		super.onCreate(savedInstanceState);
		// mShares must exist before setList hands it to the adapter below.
		initShares();
		mTitleBar.setNaviViewHide();
		mTitleBar.mTitleContent.setText(R.string.app_send_apk);
		mGridView = (GridView) findViewById(R.id.gv_shares);
		mGridView.setOnItemClickListener(this);
		mAdapter = new SharesAdapter(this);
		mAdapter.setList(mShares);
		mGridView.setAdapter(mAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
		// The target sent with the "sva" event is the entry's Sharer.SHARE_TYPE_ code. An unmatched
		// key leaves -1. The event fires on every click, even when Bluetooth is unsupported.
		int shareType = -1;
		AppInfo appInfo = mShares.get(index);
		if(appInfo.packageName.equals(ACTION_WEIXIN)){
			shareType = Sharer.SHARE_TYPE_WX;
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
			// The WEIXIN entry passes app_name, then the about text, then false. The WEIXIN_FRIEND
			// entry below swaps those two strings and passes true.
			WXAgent.sendMsgToWx(getString(R.string.app_name),bmp , getString(R.string.weixi_app_about), SHARE_APP_URL, false);
		}else if(appInfo.packageName.equals(ACTION_WEIXIN_FRIEND)){
			shareType = Sharer.SHARE_TYPE_WX_FRIEND;
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
			WXAgent.sendMsgToWx(getString(R.string.weixi_app_about), bmp , getString(R.string.app_name), SHARE_APP_URL, true);
		}else if(appInfo.packageName.equals(ACTION_SINA_WEIBO)){
			shareType = Sharer.SHARE_TYPE_SINA_WEIBO;
			// The SINA_WEIBO share sends the splash image rather than the app icon, with the link
			// appended to the text.
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.app_splash);
			SinaAgent.getInstance().sendMsgToSinaWeibo(this,
					getString(R.string.weixi_app_about) + SHARE_APP_URL, bmp);
		}else if(appInfo.packageName.equals(ACTION_QQ)){
			shareType = Sharer.SHARE_TYPE_QQ;
			// For both QQ entries the image is a link built from IMAGE_URL rather than a decoded
			// bitmap.
			TencentAgent.getInstance().sendMsgToQQ(this, getString(R.string.app_name), getString(R.string.weixi_app_about),
					String.format(IMAGE_URL, Config.CLIENT_TAG), SHARE_APP_URL);
		}else if(appInfo.packageName.equals(ACTION_QQ_ZONE)){
			shareType = Sharer.SHARE_TYPE_QZONE;
			TencentAgent.getInstance().sendMsgToQZone(this, getString(R.string.app_name), getString(R.string.weixi_app_about),
					String.format(IMAGE_URL, Config.CLIENT_TAG), SHARE_APP_URL);
		}else if(appInfo.packageName.equals(ACTION_BLUTOOTH)){
			shareType = Sharer.SHARE_TYPE_BLUTOOTH;
			// When the device has no default adapter, nothing is sent and the Bluetooth click
			// event is skipped.
			if(checkBlutoothStatus()){
				bluetoothInvite();
				Analytics.getInstance().event(AnalyticsInfo.EVENT_BLUTOOTH_SHARE_CLICK);
			}else{
				CommonUtil.showToast(this, "不支持蓝牙", Toast.LENGTH_SHORT);
			}
		}
		Analytics.getInstance().event(AnalyticsInfo.EVENT_SHARE_APP,
				"target:" + shareType, "refer:" + getRefer());
	}

	/**
	 * Binds each AppInfo's drawable and label into list_item_share cells. A ViewHolder kept in the
	 * view tag spares repeated findViewById calls on recycled cells.
	 */
	public class SharesAdapter extends AbsListAdapter<AppInfo> {

		public SharesAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int location, View convertView, ViewGroup paret) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = mInflater.inflate(R.layout.list_item_share, null);
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.icon = (ImageView) convertView.findViewById(R.id.img_share);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// mList is the list passed to setList, here mShares, so location lines up with the
			// index onItemClick receives.
			AppInfo appInfo = mList.get(location);

			holder.icon.setImageDrawable(appInfo.icon);
			holder.name.setText(appInfo.label);
			return convertView;
		}

		class ViewHolder {
			ImageView icon;
			TextView name;
		}
	}
	
	/**
	 * BluetoothAdapter.getDefaultAdapter returns null on hardware without Bluetooth, which shows
	 * blutooth_not_support and returns false. Any adapter returns true, even one that is switched
	 * off.
	 */
	public boolean checkBlutoothStatus(){
        boolean isSupported = false;
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null)
        {
            Toast.makeText(this, R.string.blutooth_not_support, Toast.LENGTH_SHORT).show();
        }else{
        	isSupported = true;
        }
        return isSupported;
	}
	
    /**
     * Sends the installed APK (sourceDir) through ACTION_SEND to the first resolving activity
     * whose package name contains "bluetooth". If nothing matches, nothing happens. Any exception
     * is printed and swallowed.
     */
    private void bluetoothInvite()
    {
        try
        {
            PackageManager mPackageManager = getPackageManager();
            // sourceDir is the path of the installed APK, so the app's own package file is what
            // gets sent.
            String stringAPPFullPath = mPackageManager.getPackageInfo(getPackageName(), 0).applicationInfo.sourceDir;
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(stringAPPFullPath)));
            ApplicationInfo mApplicationInfo = null;
            ResolveInfo resolveInfo = null;
            // MATCH_DEFAULT_ONLY limits the results to activities that accept the default
            // category.
            Iterator<ResolveInfo> iterator = mPackageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).iterator();
            while (iterator.hasNext())
            {
                resolveInfo = iterator.next();
                if (resolveInfo.activityInfo.packageName.contains("bluetooth"))
                {
                	mApplicationInfo = getPackageManager().getApplicationInfo(resolveInfo.activityInfo.packageName,
                            PackageManager.GET_META_DATA);
                    break;
                }
            }
            // mApplicationInfo is set only on a match, so this check is what stops the send when
            // no activity qualified. resolveInfo alone would still hold the last non-matching
            // entry.
            if ((mApplicationInfo != null) && (resolveInfo != null))
            {
                intent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                // Targeting that one activity by class name skips the system chooser. Its result
                // comes back to onActivityResult under request code 10002.
                startActivityForResult(intent, 10002);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
		// Every request code, 10002 included, is forwarded to SinaAgent.shareSsoHandler.
		SinaAgent.getInstance().shareSsoHandler(requestCode, resultCode, data);
    }
	
    /**
     * This page flag is sent as the refer value with the share event in onItemClick.
     */
    @Override
    public String getRefer() {
    	return AnalyticsInfo.PAGE_FLAG_SHARE_APP;
    }
}
