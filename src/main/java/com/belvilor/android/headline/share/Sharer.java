/*
 * Lets the user share a video to a social platform. share builds a chooser dialog whose entries
 * come from getApps. It maps the tapped entry's label back to a SHARE_TYPE code and passes that
 * code to shareVideoBy. shareVideoBy checks connectivity and builds the share link and image link
 * by appending video.wid to fixed prefixes. It then hands the video to the WeChat, QQ, QZone or
 * Sina Weibo agent and records an analytics event.
 */
package com.belvilor.android.headline.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.image.ImageCache;
import com.belvilor.android.framework.store.model.AppInfo;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.FileHelper;
import com.belvilor.android.framework.utils.ImageUtil;
import com.belvilor.android.framework.utils.NetworkUtil;
import com.belvilor.android.framework.utils.StringUtil;
import com.belvilor.android.headline.AnalyticsInfo;
import com.belvilor.android.headline.R;
import com.belvilor.android.headline.share.sina.SinaAgent;
import com.belvilor.android.headline.share.tencent.TencentAgent;
import com.belvilor.android.headline.ui.adapters.AppsAdapter;
import com.belvilor.android.headline.wxapi.WXAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Sharer {
	/**
	 * These codes are passed to the agents and also logged as the "target:" value, so changing a
	 * number changes the analytics data.
	 */
	public static final int SHARE_TYPE_WX = 0;//微信
	public static final int SHARE_TYPE_WX_FRIEND = 1;//朋友圈
	public static final int SHARE_TYPE_QQ = 2; //QQ
	public static final int SHARE_TYPE_SINA_WEIBO = 3; //新浪微博
	public static final int SHARE_TYPE_QZONE= 4;//QQ空间
	public static final int SHARE_TYPE_RENREN = 5; //人人网
	/**
	 * RENREN, TENCENT_WEIBO and BLUTOOTH have no case in shareVideoBy, so choosing them only logs
	 * the event.
	 */
	public static final int SHARE_TYPE_TENCENT_WEIBO = 6; //腾讯微博
	public static final int SHARE_TYPE_BLUTOOTH = 7; //蓝牙
	
	/**
	 * Not final, unlike the image prefix; each share link is this prefix plus video.wid.
	 */
	public static String shareVideoUrl = "http://www.videosite.example/vshare/index.php?appname=headline&wid=";
	public static final String shareVideoImgUrl = "http://picstat.videosite.example/is/img/";
	
	/**
	 * With no connection only a toast appears; nothing is shared and no analytics event is logged.
	 */
	public static void shareVideoBy(int shareTo, Activity context, Video video, String tid, String refer){
		if(!NetworkUtil.isConnected(context)){
			CommonUtil.showToast(context, R.string.net_error, Toast.LENGTH_SHORT);
		}else{
			switch (shareTo) {
			case SHARE_TYPE_WX:
			case SHARE_TYPE_WX_FRIEND:
				// The WeChat thumbnail is read from the local image cache, in a file named by the
				// disk hash of the video's image URL plus ".0". If that file is absent, decodeFile
				// yields null and a null bitmap is passed on.
				File cacheFile = new File(FileHelper.getImagesDir(), 
						ImageCache.hashKeyForDisk(ImageUtil.getImgUrl(video))+".0");
				Bitmap bmp = BitmapFactory.decodeFile(cacheFile.getPath());
				// Both WeChat codes share this branch; only the last flag tells friend-to-friend
				// (false) apart from the friends circle (true).
				WXAgent.sendMsgToWx(video.title, bmp, context.getString(R.string.weixi_app_about), shareVideoUrl+video.wid, shareTo == SHARE_TYPE_WX_FRIEND);
				break;
			case SHARE_TYPE_QQ:
				TencentAgent.getInstance().sendMsgToQQ(context, video.title, context.getString(R.string.weixi_app_about), shareVideoImgUrl+video.wid, shareVideoUrl+video.wid);
				break;
			case SHARE_TYPE_SINA_WEIBO:
				// The title and link are joined with no separator, and the image goes by URL, so
				// SinaAgent downloads it itself.
				SinaAgent.getInstance().sendMsgToSinaWeibo(context, video.title+shareVideoUrl+video.wid, shareVideoImgUrl+video.wid);
				break;
			case SHARE_TYPE_QZONE:
				TencentAgent.getInstance().sendMsgToQZone(context, video.title, context.getString(R.string.weixi_app_about), shareVideoImgUrl+video.wid, shareVideoUrl+video.wid);
				break;
			default:
				break;
			}
			
			// This runs for any code, including -1 and unhandled types; for example a Sina share
			// logs "target:3".
			Analytics.getInstance().event(AnalyticsInfo.EVENT_SHARE, "wid:" + video.wid, "tid:" + tid, "refer:" + refer, "target:" + shareTo);
		}
	}
	
	/**
	 * The parameters come in the order refer, tid, but shareVideoBy takes tid, refer; the call in
	 * the click handler passes them in the right order.
	 */
	public static void share(final Activity activity, final Video video, final String refer, final String tid){
		List<AppInfo> apps = getApps(activity);
		final AppsAdapter adapter = new AppsAdapter(activity);
		adapter.setList(apps);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    	builder.setTitle("请选择");
    	builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which indexes the adapter list, which has the same order getApps produced.
				AppInfo app = adapter.getList().get(which);
				String name = app.label;
				// Stays -1 when no label matches, so shareVideoBy reaches its default case and
				// only logs the event.
				int shareTo = -1;
				// These strings must match the labels in getApps exactly, or the tap falls through
				// to -1.
				if (name.equals("分享给微信好友")) {
					shareTo = SHARE_TYPE_WX;
				} else if (name.equals("分享到微信朋友圈")) {
					shareTo = SHARE_TYPE_WX_FRIEND;
				} else if (name.equals("分享到QQ")) {
					shareTo = SHARE_TYPE_QQ;
				} else if (name.equals("分享到微博")) {
					shareTo = SHARE_TYPE_SINA_WEIBO;
				} else if (name.equals("分享到QQ空间")) {
					shareTo = SHARE_TYPE_QZONE;
				} else if (name.equals("分享到腾讯微博")) {
					shareTo = SHARE_TYPE_TENCENT_WEIBO;
				}
				Sharer.shareVideoBy(shareTo, activity, video, tid, refer);
			}
		});
    	builder.show();
	}
	
	public static List<AppInfo> getApps(Context context) {
		// The initial capacity is 6, but at most 5 entries are added.
		List<AppInfo> appInfos = new ArrayList<AppInfo>(6); 
		// A platform's entries appear only when its app key resource passes StringUtil.isNull. The
		// list order is the WeChat pair, then Weibo, then the QQ pair.
		if(!StringUtil.isNull(Application.getInstance().getString(R.string.weixin_appid))){
			 appInfos.add(new AppInfo(
    				 context.getResources().getDrawable(R.drawable.ic_sns_wechat), "分享给微信好友"));
			 appInfos.add(new AppInfo(
    				 context.getResources().getDrawable(R.drawable.ic_sns_friend), "分享到微信朋友圈"));
		}
		
		if(!StringUtil.isNull(Application.getInstance().getString(R.string.sina_wb_appkey))){
			appInfos.add(new AppInfo(
    				context.getResources().getDrawable(R.drawable.ic_sns_weibo), "分享到微博"));
		}
		
		if(!StringUtil.isNull(Application.getInstance().getString(R.string.tencent_hl_appid))){
			appInfos.add(new AppInfo(
    				context.getResources().getDrawable(R.drawable.ic_sns_qq), "分享到QQ"));
			appInfos.add(new AppInfo(
    				context.getResources().getDrawable(R.drawable.ic_sns_qzone), "分享到QQ空间"));
		}
		
        return appInfos;
    }
}
