/*
 * Runs the home screen: a list that joins the current edition of videos with the previous one, an
 * inline player above it, and a refresh banner for loading and failure. onCreate builds the views,
 * fills the previous edition from local tables, then starts RequestDataTask. That task takes the
 * current edition from the local table when the saved fetch time falls in the same half-day
 * edition, or else posts to the network service. Both edition lists keep a tag string at index 0,
 * so a size above 1 means videos exist, and the adapter gets them current-first. A notification
 * extra can ask to save a video at once or to play it once loading ends, and the title bar's other
 * button switches between all videos and only those with a local file.
 */
package com.belvilor.android.headline.ui;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.Config;
import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.net.HttpRequester;
import com.belvilor.android.framework.parser.WParser;
import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.dao.LdwEventDao;
import com.belvilor.android.framework.store.dao.ZeromVideoDao;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.store.model.LdwEvent;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.store.model.ZeromVideo;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.DeviceUtil;
import com.belvilor.android.framework.utils.FileHelper;
import com.belvilor.android.framework.utils.JsonUtil;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.framework.utils.StringUtil;
import com.belvilor.android.headline.AnalyticsInfo;
import com.belvilor.android.headline.R;
import com.belvilor.android.headline.UpdateUtil;
import com.belvilor.android.headline.components.Keeper;
import com.belvilor.android.headline.components.NotificationHelp;
import com.belvilor.android.headline.components.VideosHelp;
import com.belvilor.android.headline.config.Constants;
import com.belvilor.android.headline.content.VideosContent;
import com.belvilor.android.headline.model.HeadlineVideo;
import com.belvilor.android.headline.model.LastTimeZeromVideo;
import com.belvilor.android.headline.model.dao.LastTimeZeromVideoDao;
import com.belvilor.android.headline.ui.adapters.BrowserListAdapter;
import com.belvilor.android.headline.ui.extendviews.VideoCtrView;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页-视频播放模块(Home Layer)
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Values of mShow. SHOW_ALL shows both editions; SHOW_LOCAL shows only entries whose file
	 * FileHelper.downloadVideo reports.
	 */
	private static final int SHOW_ALL = 0;
	private static final int SHOW_LOCAL = 1;
	/**
	 * Tag strings put at index 0 of each edition list; the adapter sees them as plain objects
	 * beside the videos.
	 */
	public static final String  mCurrentVideoTag = "cur_video_tag";
	public static final String  mPreVideoTag = "pre_video_tag";

	public  BrowserListAdapter  mBrowserAdapter;
	public  ListView     	    mBrowserListView;
	
	public  View	  		    mFooterView;
	public  View	  			mHeadView;
	public  View	  			mEmptyLocalView;
	public  View                mRefreshView;
	public  View				mRefreshImg;
	public  TextView			mRefreshText;	
	public  VideoCtrView 	    mVideoCtrView;
	
	/**
	 * Current edition, filled only by RequestDataTask.onPostExecute; it stays empty until a load
	 * succeeds, which the refresh click checks.
	 */
	public  List<Object> 		mNowTimeVideos;
	public  List<Object> 		mLastTimeVideos;
	private TextView            mTimeHeaderTip;
	private TextView			mTimeFooterTip;
	
	private String              mUpdateTip;
	private long                mUpdateTime;
	/**
	 * Time shown for the previous edition, read from FLAG_UPDATE_TIME or FLAG_LAST_UPDATE_TIME
	 * depending on which table supplied that edition.
	 */
	private long                mPreUpdateTime;
	/**
	 * Time of the last back press that showed the exit toast; zero before any press.
	 */
	private long                mBackPressedTime;
	
	private RequestDataTask		mTask;
	
	private AlertDialog         mDialog;
	private String 			    mPollVideoWid;
	private String 			    mPollVideoAction;
	/**
	 * Set when a notification asks to play mPollVideoWid, which cannot happen before the list
	 * loads; onPostExecute checks it.
	 */
	private boolean 		    mPollPlayWaiting = false;
	
	public int  			    mShow = SHOW_ALL;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    // The theme and layout are set before super.onCreate. initView must run before initData,
	    // because initData writes to the tip views that the header and footer inflation creates.
	    setAppTheme();
		setContentView(R.layout.layer_main);
		super.onCreate(savedInstanceState);
		initExtra();
		initView();

		initData();
		setListViewData();
		
		WParser.getInstance().init();
		UpdateUtil.checkBackgroundDate(this, false);
		
		// Only a notification launch sets mPollVideoWid, in initExtra, so a normal launch skips
		// this.
		if(!TextUtils.isEmpty(mPollVideoWid)){
			doPollVideoAction();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mVideoCtrView.mVideoPlayer.resume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		mVideoCtrView.mVideoPlayer.pause();
	}
	
	/**
	 * Reads the notification extras. A non-empty extra gives the video wid, and the action key
	 * decides between saving and playing it.
	 */
	private void initExtra() {
		String extra = getIntent().getStringExtra(NotificationHelp.NOTIFICATION_EXTRA);
		if(!StringUtil.isNull(extra)){
			mPollVideoWid = extra;
			mPollVideoAction = getIntent().getStringExtra(NotificationHelp.NOTIFICATION_ACTION_KEY);
			Analytics.getInstance().event(AnalyticsInfo.EVENT_LATEST_VIDEO_CLICK, "wid:"+extra);
		}
	}
	
	private void initView() {
		// The back action is turned off in the title bar, and the other button becomes the
		// all/local toggle handled in onClick.
		mTitleBar.setTitleBackInvalid();
		mTitleBar.mImageLogo.setImageResource(R.drawable.ic_title_icon);
		mBrowserAdapter = new BrowserListAdapter(this);
		
		mVideoCtrView = (VideoCtrView) findViewById(R.id.v_video_ctr);
		mEmptyLocalView = findViewById(R.id.img_empty_local);
		mBrowserListView = (ListView) findViewById(R.id.list_view_browser);

		mFooterView = getFooterView();
		mHeadView = getHeaderView();
		mRefreshView = findViewById(R.id.v_refresh_view);
		mRefreshImg = findViewById(R.id.img_refresh);
		mRefreshText = (TextView) findViewById(R.id.tv_refresh);

		mBrowserAdapter.setAbsView(mBrowserListView);
		mVideoCtrView.setMainActivity(this);
		mVideoCtrView.initPlayer();
		mRefreshView.setOnClickListener(this);
		mTitleBar.mOther.setOnClickListener(this);
	}

	private void initData() {
		mUpdateTip = PrefsUtil.getStringPrefs(Constants.FLAG_NEXT_UPDATE_TIP,"");
		mTimeFooterTip.setText(mUpdateTip + " : )");
		mTimeHeaderTip.setText(mUpdateTip + " : )");
		
		mNowTimeVideos = new ArrayList<Object>();
		// The layout rule reads the refresh view's visibility as it stands at this call, which is
		// before showRefreshView makes it visible.
		setVideoListViewRule(false);
		showRefreshView();
	}

	private void setListViewData() {
		mLastTimeVideos = getLastTimeVideos();
		// A size of 1 means only the tag, so the list is attached now only when the previous
		// edition has videos. Otherwise onPostExecute attaches it once a result arrives. Selection
		// 1 skips the header row.
		if(mLastTimeVideos.size() > 1){
			setHeadAndFooter();
			mBrowserListView.setAdapter(mBrowserAdapter);
			mBrowserAdapter.getList().addAll(mLastTimeVideos);
			mBrowserListView.setSelection(1);
		}
		requestData();
	}

	private View getFooterView() {
		View footer = LayoutInflater.from(this).inflate(R.layout.include_browser_footer, null);
		mTimeFooterTip = (TextView) footer.findViewById(R.id.tv_next_tip);
		return footer;
	}

	private View getHeaderView() {
		View headTip = LayoutInflater.from(this).inflate(R.layout.include_head_tip, null);
		mTimeHeaderTip = (TextView) headTip.findViewById(R.id.tv_update_tip);
		return headTip;
	}
	
	private void setHeadAndFooter(){
		// The counts are checked so that calls from both setListViewData and onPostExecute add
		// each view only once.
		if(mBrowserListView.getHeaderViewsCount() == 0){
			mBrowserListView.addHeaderView(mHeadView);
		}
		if(mBrowserListView.getFooterViewsCount() == 0){
			mBrowserListView.addFooterView(mFooterView);
		}
	}
	
	private void removeHeadAndFooter() {
		mBrowserListView.removeHeaderView(mHeadView);
		mBrowserListView.removeFooterView(mFooterView);
	}
	
	public void showRefreshView() {
		Animation an = AnimationUtils.loadAnimation(mContext, R.anim.rotate_animation);
		an.setInterpolator(new LinearInterpolator());
		mRefreshImg.startAnimation(an);
		mRefreshView.setVisibility(View.VISIBLE);
		// The banner names the edition for the current time, for example "3月5日早间版" at 10:00 on 5
		// March.
		mRefreshText.setText("正在加载" + getDateVersionStr(System.currentTimeMillis()));
	}
	
	public void hideRefreshView() {
		mRefreshImg.setAnimation(null);
		mRefreshView.setVisibility(View.GONE);
	}
	
	public void stopRefresh() {
		mRefreshImg.setAnimation(null);
		mRefreshView.setVisibility(View.VISIBLE);
		mRefreshText.setText("数据加载失败，点击重试");
	}
	
	public String getCurrentVersionStr() {
		return getDateVersionStr(mUpdateTime);
	}
	
	public String getPreVersionStr() {
		return getDateVersionStr(mPreUpdateTime);
	}
	
	/**
	 * Builds the edition label from a timestamp. Hours 7 to 15 give the morning edition and every
	 * other hour gives the evening one, still under that calendar day. For example, 03:00 on 5
	 * March gives "3月5日晚间版". MONTH runs 0 to 11, so the expression gives 1 to 12.
	 */
	public String getDateVersionStr(long dateTime) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(dateTime);
		int m = c.get(Calendar.MONTH) % 12 + 1;
		int d = c.get(Calendar.DAY_OF_MONTH);
		int s = c.get(Calendar.HOUR_OF_DAY);
		if(7 <= s && s < 16){
			return (m + "月" + d + "日早间版");
		} else {
			return (m + "月" + d + "日晚间版");
		}
	}
	
	/**
	 * Anchors the list under the video control while playing. Otherwise it goes under the refresh
	 * banner when visible, or under the title bar. Because the rule reads visibility, callers show
	 * or hide the banner first.
	 */
	public void setVideoListViewRule(boolean playVideo){
		RelativeLayout.LayoutParams pm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		if(playVideo){
			pm.addRule(RelativeLayout.BELOW, R.id.v_video_ctr);
		} else {
			if(mRefreshView.getVisibility() == View.VISIBLE){
				pm.addRule(RelativeLayout.BELOW, R.id.v_refresh_view);
			}else{
				pm.addRule(RelativeLayout.BELOW, R.id.title_bar);
			}
		}
		mBrowserListView.setLayoutParams(pm);	
	}
	
	private void doPollVideoAction(){
		// Clears the notification posted under the app icon id before acting on it.
		NotificationManager mn = (NotificationManager) Application.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		mn.cancel(R.drawable.app_icon);
		
		if(NotificationHelp.ACTION_SAVE.equals(mPollVideoAction)){
			// The wid is looked up first among ZeromVideo rows, then among KeepVideo rows. If
			// neither holds it, nothing is saved.
			Video video = ZeromVideoDao.getInstance().getForEq(ZeromVideo.class, "wid", mPollVideoWid);
			if(video == null){
				video = KeepVideoDao.getInstance().getForEq(KeepVideo.class, "wid", mPollVideoWid);
			}
			
			if(video != null){
				video.predl = false;
				Keeper.keep(mContext, null, video, AnalyticsInfo.PAGE_FLAG_POLLING_VIDEO, true);
			}
		}else{
			mPollPlayWaiting = true;
		}
	}
	
	/**
	 * Plays every adapter entry whose wid matches, skipping tag strings because they are not Video
	 * instances.
	 */
	private void waiting2Play(){
		mPollPlayWaiting = false;
		if(!CommonUtil.isEmpty(mBrowserAdapter.getList())){
			for(Object o : mBrowserAdapter.getList()){
				if(o instanceof Video){
					if(((Video)o).wid.equals(mPollVideoWid)){
						mVideoCtrView.startPlay((Video)o, getRefer());
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if(v == mRefreshView){
			// A retry is offered only while no current-edition videos have loaded and no load runs.
			if(mNowTimeVideos.isEmpty() && mTask.getStatus() == AsyncTask.Status.FINISHED){
				requestData();
				showRefreshView();
			}
		} else if(v == mTitleBar.mOther){
			// Each click flips between the two modes. The button then names the mode that the next
			// click will switch to.
			if(mShow == SHOW_ALL){
				showLocalVideos();
				mShow = SHOW_LOCAL;
				mTitleBar.mOther.setText("全部");
			} else {
				showAllVideos();
				mShow = SHOW_ALL;
				mTitleBar.mOther.setText("本地");
			}
			Analytics.getInstance().event(AnalyticsInfo.EVENT_OTHER_CLICK, "show:" + mShow);
		}

	}
	
	@Override
	public void onBackPressed() {
		// A back press first goes to stopPlay; only when that returns false does it count toward
		// exiting. Two presses within 2000 ms finish the activity: presses at 0 and 1500 ms exit,
		// but a second press at 2500 ms shows the toast again and restarts the window.
		if(!mVideoCtrView.stopPlay()){
			if(mBackPressedTime == 0 || (System.currentTimeMillis() - mBackPressedTime) > 2000){
				mBackPressedTime = System.currentTimeMillis();
				CommonUtil.showToast(this, "再按一次退出", Toast.LENGTH_SHORT);
			} else {
				finish();
			}
		}
	}
	
	private void requestData() {
		// The toggle stays hidden while a load runs, and onPostExecute shows it again.
		mTitleBar.mOther.setVisibility(View.GONE);
		mTask = new RequestDataTask();
		mTask.execute();
	}

	@Override
	public String getRefer() {
		return AnalyticsInfo.PAGE_FLAG_HOME;
	}
	
	
	/**
	 * Returns the stored ZeromVideo rows only when FLAG_FETCH_DATA_TIME lies in the same edition
	 * as now, or else an empty list. If no fetch time is saved, the default is now, so it always
	 * matches. For example, at 10:00 a fetch at 08:00 the same day matches, but one at 17:00 the
	 * day before does not.
	 */
	private List<HeadlineVideo> getTodayAutoFetchData(){
        Calendar c = Calendar.getInstance();
		int h = c.get(Calendar.HOUR_OF_DAY);
		int d = c.get(Calendar.DAY_OF_YEAR);
		
		Calendar t = Calendar.getInstance();
		t.setTimeInMillis(PrefsUtil.getLongPrefs(Constants.FLAG_FETCH_DATA_TIME, System.currentTimeMillis()));
		int fd = t.get(Calendar.DAY_OF_YEAR);
		int fh = t.get(Calendar.HOUR_OF_DAY);

		if (7 <= h && h < 16){   //早间版
			if (fd == d && (fh >= 7 && fh < 16)){			
				return VideosHelp.zeromList2HeadlineList(ZeromVideoDao.getInstance().getAll(ZeromVideo.class));
			}
		} else if (16 <= h && h <= 23){ //晚间版
			if (fd == d && fh >= 16){
				return VideosHelp.zeromList2HeadlineList(ZeromVideoDao.getInstance().getAll(ZeromVideo.class));
			}
		}else if (0 <= h && h < 7){
			// Between 00:00 and 06:59 the evening edition started the day before. Moving the fetch
			// date forward one day lets a fetch at 20:00 yesterday match now at 02:00.
			t.add(Calendar.DAY_OF_YEAR, 1);
			if ((t.get(Calendar.DAY_OF_YEAR) == d && fh >= 16) || (fd == d && fh < 7)){
				return VideosHelp.zeromList2HeadlineList(ZeromVideoDao.getInstance().getAll(ZeromVideo.class));
			}
		}
		return Collections.emptyList();
	}
	
	
	/**
	 * When no current edition is stored locally, the Zerom table still holds the last edition, so
	 * it becomes the previous one. When the current edition is stored, the previous edition comes
	 * from LastTimeZeromVideo instead.
	 */
	public List<Object> getLastTimeVideos() {
        List<Object> lastTimeVideos = new ArrayList<Object>();
        lastTimeVideos.add(mPreVideoTag);
        
		List<HeadlineVideo> lastList = getTodayAutoFetchData();
		if (CommonUtil.isEmpty(lastList)){
			List<ZeromVideo> ls = ZeromVideoDao.getInstance().getAll(ZeromVideo.class);
			if(!CommonUtil.isEmpty(ls)){
				lastTimeVideos.addAll(ls);
			}
			mPreUpdateTime = PrefsUtil.getLongPrefs(Constants.FLAG_UPDATE_TIME, 0);
			
		} else {
			List<LastTimeZeromVideo> ls = LastTimeZeromVideoDao.getInstance().getAll(LastTimeZeromVideo.class);
			if(!CommonUtil.isEmpty(ls)){
				lastTimeVideos.addAll(ls);
			}
			mPreUpdateTime = PrefsUtil.getLongPrefs(Constants.FLAG_LAST_UPDATE_TIME, 0);
		}
		return lastTimeVideos;
	}

	
	public void showLocalVideos() {
		List<Object> nowTimeVideos = new ArrayList<Object>();
		List<Object> preTimeVideos = new ArrayList<Object>();
		
		// Index 0 holds the tag, so the loop starts at 1 and casts only the entries that follow
		// it.
		for (int i = 1; i < mNowTimeVideos.size(); i++) {
			Video hv = (Video) mNowTimeVideos.get(i);
			if (FileHelper.downloadVideo(hv.wid)) {
				nowTimeVideos.add(hv);
			}
		}
		
		for (int i = 1; i < mLastTimeVideos.size(); i++) {
			Video hv = (Video) mLastTimeVideos.get(i);
			if (FileHelper.downloadVideo(hv.wid)) {
				preTimeVideos.add(hv);
			}
		}

		// This hides the list and shows the empty image, and showAllVideos undoes it. The adapter
		// is still cleared and refilled with nothing.
		if (nowTimeVideos.isEmpty() && preTimeVideos.isEmpty()) {
			mBrowserListView.setVisibility(View.GONE);
			mEmptyLocalView.setVisibility(View.VISIBLE);
		} 

		mBrowserAdapter.clean();
		if (!nowTimeVideos.isEmpty()) {
			nowTimeVideos.add(0, mCurrentVideoTag);
			mBrowserAdapter.getList().addAll(nowTimeVideos);
		}
		if (!preTimeVideos.isEmpty()) {
			preTimeVideos.add(0, mPreVideoTag);
			mBrowserAdapter.getList().addAll(preTimeVideos);
		}
		mBrowserAdapter.notifyDataSetChanged();
		// One is taken off for each tag string added. When the adapter counts its list entries, 3
		// current and 2 previous local videos give 7 − 2 = 5.
		int num = mBrowserAdapter.getCount();
		if(!nowTimeVideos.isEmpty()){
			num--;
		}
		if(!preTimeVideos.isEmpty()){
			num--;
		}
		if(num > 0){
			Toast.makeText(this, "共有" + num + "个本地视频", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void showAllVideos() {
		mBrowserListView.setVisibility(View.VISIBLE);
		mEmptyLocalView.setVisibility(View.GONE);
		mBrowserAdapter.clean();
		// Each edition is added only when it has videos beyond its tag, and the count subtracts
		// one per tag in the same way.
		if(mNowTimeVideos.size() > 1){
			mBrowserAdapter.getList().addAll(mNowTimeVideos);
		}
		if(mLastTimeVideos.size() > 1){
			mBrowserAdapter.getList().addAll(mLastTimeVideos);
		}
		mBrowserAdapter.notifyDataSetChanged();
		int num = mBrowserAdapter.getCount();
		if(mNowTimeVideos.size() > 1){
			num--;
		}
		if(mLastTimeVideos.size() > 1){
			num--;
		}
		if(num > 0){
			Toast.makeText(this, "全部视频" + num + "个", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Scrolls to position 0 (the header) after 100 ms when the first video of this load matches
	 * the one saved last time. Otherwise it scrolls to position 1. The wid is then saved for the
	 * next comparison.
	 */
	public void repeatScan(Video nextVideo){
		if(nextVideo != null){
			if(PrefsUtil.getStringPrefs(Constants.FLAG_LAST_SCAN_VIDEO, "").equals(nextVideo.wid)){
				mBrowserListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						mBrowserListView.setSelection(0);
					}
				}, 100);
			} else {
				mBrowserListView.setSelection(1);
			}
			PrefsUtil.saveStringPrefs(Constants.FLAG_LAST_SCAN_VIDEO, nextVideo.wid);
		}
	}
	
	@Override
	protected void onDestroy() {
		Analytics.getInstance().event(AnalyticsInfo.EVENT_EXIT);
		// Reports how many Zerom videos are downloaded and the size of the offline folder, before
		// the analytics for scanned wids runs after super.onDestroy.
		Analytics.getInstance().event(AnalyticsInfo.EVENT_ZEROM_SIZE_COUNT, "s:" + ZeromVideoDao.getInstance().getDownloadedList().size(), "c:" + FileHelper.getDirSize(new File(FileHelper.getOfflineDir())));
		super.onDestroy();
		analyticsScanedWids();
	}


	/**
	 * Loads the current edition off the main thread. Both the result and mNowTimeVideos hold a tag
	 * string at index 0 with the videos after it. doInBackground writes mUpdateTime and mUpdateTip;
	 * onPostExecute adds the result to mNowTimeVideos, so a cancelled task leaves it alone.
	 */
	private class RequestDataTask extends AsyncTask<Void, Void, List<Object>>{
		@Override
		protected List<Object> doInBackground(Void... params) {
			// Local data becomes the current edition only with a tag added here. The remote path
			// builds its own tagged list.
			List<Object> nowTimeVideos = new ArrayList<Object>();
			nowTimeVideos.addAll(getTodayAutoFetchData());
			if(!CommonUtil.isEmpty(nowTimeVideos)){
				mUpdateTime = PrefsUtil.getLongPrefs(Constants.FLAG_UPDATE_TIME, 0);
				nowTimeVideos.add(0, mCurrentVideoTag);
			}else{
				// Message 0 shows the timeout dialog if the network request is still running after
				// 5000 ms. onPostExecute removes it.
				mHandler.sendEmptyMessageDelayed(0, 5000);
				nowTimeVideos = getRemoteVideos();
			}
			return nowTimeVideos;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			mHandler.removeMessages(0);
			mTitleBar.mOther.setVisibility(View.VISIBLE);
			// The adapter is attached here only when setListViewData did not attach it, which is
			// the case when the previous edition held no videos.
			if(mLastTimeVideos.size() <= 1 && !CommonUtil.isEmpty(result)){
				setHeadAndFooter();
				mBrowserListView.setAdapter(mBrowserAdapter);
			}
			if (CommonUtil.isEmpty(result)) {
				stopRefresh();
			} else {
				// The result goes in front of the adapter's existing previous-edition entries.
				// Index 1 is the first video, because a non-empty result always holds the tag and
				// at least one video.
				mNowTimeVideos.addAll(result);
				mBrowserAdapter.getList().addAll(0, result);
				mBrowserAdapter.notifyDataSetChanged();
				hideRefreshView();
				repeatScan((Video) result.get(1));
			}

			setVideoListViewRule(false);
			mTimeFooterTip.setText(mUpdateTip + " : )");
			mTimeHeaderTip.setText(mUpdateTip + " : )");
			// A timeout dialog that is still open is closed once the data arrives.
			if(mDialog != null && mDialog.isShowing()){
				try {
					mDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// A play request from the notification is carried out only now, because the adapter
			// now holds the wid.
			if (mPollPlayWaiting){
				waiting2Play();
			}
		}
		
		private List<Object> getRemoteVideos() {
			Map<String, String> params = new HashMap<String, String>();

			// The request asks for 10 videos and sends the wids already scanned, when any were
			// saved. The hash covers the package name, profile and this timestamp.
			params.put("sid", DeviceUtil.getMacAddress());
			params.put("size", "10");
			if (!TextUtils.isEmpty(PrefsUtil.getStringPrefs(Constants.FLAG_SCANNED_VIDEOS, ""))) {
				params.put("scanned", PrefsUtil.getStringPrefs(Constants.FLAG_SCANNED_VIDEOS, ""));
			}
			String ts = String.valueOf(System.currentTimeMillis());

			params.put("ts", ts);
			params.put("hash", Config.generalPbKey( Application.getInstance().getPackageName() +PrefsUtil.getProfile()+ ts));
			HttpRequester requester = new HttpRequester();
			requester.setParams(params);

			String json = ServiceManager.getNetworkService().post(String.format("http://headline.example/v2.1/m/and/v/%s/headline.json", PrefsUtil.getProfile()), requester);
			VideosContent content = JsonUtil.fromJson(json, VideosContent.class);
			List<Object> nowTimeVideos = new ArrayList<Object>();
			// A null parse or an empty data list yields an empty result, which onPostExecute shows
			// as a load failure. Only a non-empty reply updates the tip, update time and scanned
			// wids.
			if(content != null && !CommonUtil.isEmpty(content.datas)){
				mUpdateTip = content.text;
				mUpdateTime = VideosContent.getUpdate(content.update);
				VideosHelp.saveScannedVideosWid(content.datas);
				nowTimeVideos.add(mCurrentVideoTag);
				nowTimeVideos.addAll(content.datas);
			}
			return nowTimeVideos;
		}
	}

	
	/**
	 * Handles only the delayed timeout message that doInBackground posts.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			showTimeoutDialog();
		}
	};

	private void showTimeoutDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("目前网络不好");
		builder.setNegativeButton("继续等待", null);
		// Reload cancels a task still running and starts a new one. A new task posts its own
		// timeout message if it reaches the network path.
		builder.setPositiveButton("重新加载", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(mTask != null && mTask.getStatus() != AsyncTask.Status.FINISHED){
					mTask.cancel(true);
				}
				requestData();
			}
		});
		// The dialog is not shown while the activity is finishing.
		if(!isFinishing()){
			mDialog = builder.show();
		}
	}
	
	private void writeFile(String json){
		File sdCardDir = Environment.getExternalStorageDirectory();
		String path = sdCardDir.getAbsolutePath() + File.separator + "json.json";
		try {
			FileWriter fw = new FileWriter(path);
			fw.write(json);
			fw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * For each refer group returned by getBySendGroupByRefer, this loads its events, marks each
	 * with isSend = 1, and joins them as wid, ctag and attributes separated by the split
	 * constants. One display event is then sent per refer.
	 */
	private void analyticsScanedWids() {
		List<LdwEvent> listRefer = LdwEventDao.getInstance().getBySendGroupByRefer();
		for(LdwEvent lr : listRefer){
			StringBuilder sb = new StringBuilder();
			List<LdwEvent> ldws = LdwEventDao.getInstance().getBySend(lr.refer);
			for(LdwEvent ldw : ldws){
				ldw.isSend = 1;
				LdwEventDao.getInstance().update(ldw);
				sb.append(ldw.wid).append(Constants.ANALY_CTAG_SPLIT);
				sb.append(ldw.ctag).append(Constants.ANALY_CTAG_SPLIT);
				sb.append(CommonUtil.generalVideoAttr(ldw.position, ldw.offlineable, ldw.keepable,ldw.autoOffline));
				sb.append(Constants.ANALY_WID_SPLIT);
			}
			Analytics.getInstance().event(AnalyticsInfo.EVENT_LIST_DISPLAY_WIDS,"wids:" + sb.toString(), "refer:"+lr.refer);
		}
	}
}
