/*
 * Plays a list of Video items in a fragment on top of the Vitamio player. A video is played from
 * local segment files when a local copy exists; otherwise its stream URLs are resolved on a single
 * worker thread and posted back to the main-thread handler, which feeds them to the video view.
 * Player and controller callbacks, click handling, and a screen on/off receiver all act on shared
 * state: the current video and index, mode flags, and pause and position bookkeeping. That state
 * also drives analytics events and watch history. setPlayHelper must be called, and the view
 * created, before play is used, because most methods reach mPlayer and the views.
 */
package com.belvilor.android.headline.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.download.DownloadHelper;
import com.belvilor.android.framework.image.ImageCache;
import com.belvilor.android.framework.parser.DownloadUrlParser;
import com.belvilor.android.framework.parser.VideoResolu;
import com.belvilor.android.framework.store.dao.HisVideoDao;
import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.dao.OfflineVideoDao;
import com.belvilor.android.framework.store.dao.TopicDao;
import com.belvilor.android.framework.store.model.HisVideo;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.store.model.OfflineVideo;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.FileHelper;
import com.belvilor.android.framework.utils.ImageUtil;
import com.belvilor.android.framework.utils.LogUtil;
import com.belvilor.android.framework.utils.NetworkUtil;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.framework.utils.ScreenUtil;
import com.belvilor.android.headline.AnalyticsInfo;
import com.belvilor.android.headline.R;
import com.belvilor.android.headline.config.Constants;
import com.belvilor.android.headline.share.Sharer;
import com.belvilor.android.headline.ui.extendviews.ExtendVideoView;
import com.belvilor.android.headline.ui.extendviews.VideoDescActionBar;
import com.belvilor.android.headline.ui.fragments.BaseFragment;
import com.belvilor.android.headline.wxapi.WXAgent;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each of these listener interfaces is wired back to this same instance in registListener, so
 * prepare, completion, error, info and buffering events all arrive here along with controller
 * show, hide and pause clicks.
 */
public class PlayFragment extends BaseFragment implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener,View.OnClickListener,MediaPlayer.OnErrorListener,MediaController.OnShownListener,MediaController.OnHiddenListener,MediaController.OnPauseStartClickListener,MediaPlayer.OnBufferingUpdateListener,MediaPlayer.OnInfoListener{

	/**
	 * Message codes for mHandler. PLAY_ERROR carries a string resource id in obj, PLAY_BUFFER
	 * carries the URL list under "online_url", and SCREEN_TO_SENSOR is posted with a 5 s delay.
	 * PLAY_WHAT_TIMEOUT is posted with a 6 s delay and removed in onPrepared.
	 */
	private static final int PLAY_ERROR = 100;
	private static final int PLAY_BUFFER = 101;
	private static final int DOWNLOAD_VIDEO = 102;
	private static final int SCREEN_TO_SENSOR = 103;
	private static final int PLAY_WHAT_TIMEOUT = 104;
	private static final int PLAY_START_TIME = 105;
	/**
	 * The filter is built once for the class; the static block adds screen-off so the receiver
	 * hears both transitions.
	 */
	private static final IntentFilter SCREEN_FILTER = new IntentFilter(Intent.ACTION_SCREEN_ON);
	static{
		SCREEN_FILTER.addAction(Intent.ACTION_SCREEN_OFF);
	}
	private Activity mActivity;
	private ExtendVideoView mVideoView;
	private TextView mLoadRateView;
	private ImageButton mVideoLockTv;
	private TextView mPlayActionLoopTv,mPlayActionSlowTv;
	/**
	 * The playlist handed to play; mCurPlayIndex indexes into it, and playNext and playPrevious
	 * keep that index within bounds.
	 */
	private List<Video> mPlayVideos;
	/**
	 * Position in ms to seek to after the next prepare. The slow toggle and the full-version
	 * action set it, and onPrepared consumes it and resets it to 0.
	 */
	private long mSlowPosition = 0;
	/**
	 * These per-video modes are cleared by cleanPlayStatus when a different video starts, but they
	 * survive replay and the slow-mode restart.
	 */
	private boolean enableLoop = false;
	private boolean enableSlow = false;
	private boolean enablePlayLong = false;
	/**
	 * Wall-clock time when buffering stalled; BUFFERING_END reports the stall length from it.
	 */
	private long loadingTime;
	private TextView mVideoViewBg;
	private VideoDescActionBar mVideoDescActionBar;
	private RelativeLayout mRightBarRl,mVideoviewRl;
	private ImageButton mScreenIb,mBackIv,mPlayNext,mPlayPre;
	private ImageView mLoadingPb;
	/**
	 * Supplied through setPlayHelper; collapse, mode changes, channel and refer values all go
	 * through it.
	 */
	private Player mPlayer; 
	private View mPlaySelectArea;
	private int mCurPlayIndex;
	private AlertDialog mTimeoutDialog;
	private Animation mLoadingAnim;
	private Video mCurVideo;
	/**
	 * True from a natural end without looping until the next startPlay resets it.
	 */
	private boolean isCompletion;
	private boolean isLocked;
	/**
	 * Stays NORMAL in this class; it is passed to every URL resolution and reported in the
	 * error-dialog events.
	 */
	private DownloadUrlParser.Resolu mResolu = DownloadUrlParser.Resolu.NORMAL;
	
	/**
	 * Created in initView with one thread, so URL resolutions run one after another off the main
	 * thread; shut down in onDestroyView.
	 */
	private ExecutorService executorService;
	private MediaController mMediaController;
	private ScreenReceiver mScreenReceiver;
	/**
	 * A Handler built without a Looper binds to the thread that creates the fragment, so results
	 * from the worker thread touch views only here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PLAY_BUFFER:
				// Logs the start of stream loading. With a single URL it plays it directly; with
				// several it treats them as ordered segments. For example, one URL goes to
				// setVideoURI, while three URLs become a three-element segment array.
				Analytics.getInstance().event(AnalyticsInfo.EVENT_PLAY_START_LOADING_STREAM, "wid:" + mCurVideo.wid, "ctag:" + mCurVideo.ctag, 
						"seq:" + mCurVideo.sequenceId, "h:" + CommonUtil.getUrlHost(mCurVideo.url));
				ArrayList<String> urls = msg.getData().getStringArrayList("online_url");
				if(urls.size() < 2){
					mVideoView.setVideoURI(Uri.parse(urls.get(0)));
					break;
				}
				// The segment cache directory defaults to the root directory. It becomes the
				// offline directory when downloadOfflineVideo is true for this wid, otherwise the
				// KuaiChuan directory when downloadKuaichuanVideo is true.
				String parentDir = FileHelper.getRootDirectory(mActivity);
				if(FileHelper.downloadOfflineVideo(mCurVideo.wid)){
					parentDir = FileHelper.getOfflineDir();
				}else if(FileHelper.downloadKuaichuanVideo(mCurVideo.wid)){
					parentDir = FileHelper.getKuaiChuanDir();
				}
				mVideoView.setVideoSegments(urls.toArray(new String[urls.size()]), parentDir);
				break;
			case PLAY_ERROR:
				// obj is the Integer resource id boxed by the obtainMessage callers.
				showErrorDialog((Integer) msg.obj);
				break;
			case SCREEN_TO_SENSOR:
				mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				break;
			case PLAY_WHAT_TIMEOUT:
				// Acts only if the player is still showing and nothing plays yet. It re-resolves
				// with getVideoDownloadUrl on this thread, restarts buffering, and shows one
				// reusable wait dialog.
				if(mPlayer.isShowing() && !mVideoView.isPlaying()){
					playBuffer(parser.getVideoDownloadUrl(mCurVideo, mResolu, true));
					if(mTimeoutDialog != null){
						if(!mTimeoutDialog.isShowing()){
							mTimeoutDialog.show();
						}
					}else{
						AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
						builder.setMessage("正在连接视频中...");
						builder.setNegativeButton("停止播放", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Stop collapses the player; the wait button only closes the
								// dialog and leaves the retried load running.
								mPlayer.stopPlayVideo(true);
							}
						});
						builder.setPositiveButton("继续等待", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
							} 
						});
						// The dialog is not shown on a finishing activity; mTimeoutDialog then
						// stays null, so a later timeout builds it again.
						if(!mActivity.isFinishing()){
							mTimeoutDialog = builder.show();
						}
					}
				}
				break;
			case PLAY_START_TIME:
				// Marks when playback began; playEnd turns this timestamp into watched
				// milliseconds.
				mPlayStartTime = System.currentTimeMillis();
				break;
			}
		}
	};
	
	private DownloadUrlParser parser;
	
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		// Kept for dialogs, toasts, orientation requests and window flags used throughout the
		// class.
		this.mActivity = activity;
	}
	
	/**
	 * The default frame ratio is used as the fixed height factor in portrait and as the lower
	 * clamp in getCurAspectRatio.
	 */
	private float mAspectRatio = 0.5625F;//视频比例(h/w)
	
	public float getAspectRatio(){
		return mAspectRatio;
	}

	public void setPlayHelper(Player player){
		this.mPlayer = player;
	}
	
	public ExtendVideoView getVideoView() {
		return mVideoView;
	}
	
	public MediaController getMediaController() {
		return mMediaController;
	}
	
	public Player getPlayer(){
		return mPlayer;
	}
	
	/**
	 * Position in milliseconds, the same unit as getCurrentPosition, which handleHistory divides
	 * by 1000.
	 */
	public void seekToPos(long position){
		mVideoView.seekTo(position);
	}

	public boolean isComplition(){
		return isCompletion;
	}
	
	public boolean isLocked(){
		return isLocked;
	}
	
	public Video getCurVideo(){
		return mCurVideo;
	}
	
	/**
	 * Only stored here; registListener hands it to the view, so it must be set before onCreateView
	 * runs to take effect.
	 */
	private ExtendVideoView.VideoStatusListener mVideoStatusListener;
	
	public void setVideoStatusListener(ExtendVideoView.VideoStatusListener videoStatusListener){
		this.mVideoStatusListener = videoStatusListener;
	}

	/**
	 * If a video is active and unfinished and the requested one has the same wid, it shows a toast
	 * and returns, leaving playback untouched. Otherwise playEnd closes out the current one for
	 * analytics and history. Example: calling play(list, 2) while list[2] is buffering only shows
	 * the toast.
	 */
	public void play(final List<Video> playableVideos,final int playIndex) {
		if((mVideoView.isPlaying() || mVideoView.isBuffering()) && !isCompletion){
			if(mCurVideo != null && mCurVideo.wid.equals(playableVideos.get(playIndex).wid)){
				CommonUtil.showToast(mActivity, "正在播放中...", Toast.LENGTH_SHORT);
				return;
			}
			playEnd();
		}
		cleanPlayStatus();
		mPlayVideos = playableVideos;
		mCurPlayIndex = playIndex;
		startPlay();
		mMediaController.setSliping(false);
		// Sensor rotation is requested when the auto-rotate preference is on, which it is by
		// default. Volume keys are routed to the music stream, and the keep-screen-on flag is
		// added; stop clears it.
		if(PrefsUtil.getBooleanPrefs(Constants.FLAG_PRE_AUTO_ROTATE, true)){
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	/**
	 * Called only when switching to another video. replay and the slow toggle skip it, so loop and
	 * slow survive those restarts.
	 */
	private void cleanPlayStatus(){
		enableLoop = false;
		enableSlow = false;
		enablePlayLong = false;
	}
	
	/**
	 * Used for loop mode: closing out and restarting keeps enableLoop set, so the video repeats at
	 * every completion.
	 */
	private void replay(){
		playEnd();
		startPlay();
	}

	/**
	 * The index is incremented first and rolled back when past the end. Example: size 3 at index 2
	 * goes to 3, back to 2, with a toast. The event is logged after startPlay, so it carries the
	 * new video's wid and sequence id.
	 */
	public void playNext(){
		mCurPlayIndex++;
		if(mCurPlayIndex >= mPlayVideos.size()){
			mCurPlayIndex--;
			CommonUtil.showToast(mActivity, "没有下一个啦！", Toast.LENGTH_SHORT);
		}else{
			playEnd();
			cleanPlayStatus();
			startPlay();
			Analytics.getInstance().event(AnalyticsInfo.EVENT_PLAY_NEXT, "wid:" + mCurVideo.wid, "ctag:" + mCurVideo.ctag, "seq:" + mCurVideo.sequenceId);
		}
	}
	
	/**
	 * Mirror of playNext: from index 0 it goes to -1, back to 0, and shows a toast.
	 */
	public void playPrevious(){
		mCurPlayIndex--;
		if(mCurPlayIndex < 0){
			mCurPlayIndex++;
			CommonUtil.showToast(mActivity, "没有上一个啦！", Toast.LENGTH_SHORT);
		}else{
			playEnd();
			cleanPlayStatus();
			startPlay();
			Analytics.getInstance().event(AnalyticsInfo.EVENT_PLAY_PRE, "wid:" + mCurVideo.wid, "ctag:" + mCurVideo.ctag, "seq:" + mCurVideo.sequenceId);
		}
	}

	/**
	 * playEnd runs before stopPlayback so it still reads the real position for history. A locked
	 * screen is unlocked, because lockScreen flips the lock state.
	 */
	public void stop(boolean isAutoCollapse) {
		playEnd();
		mVideoView.stopPlayback();
		mVideoView.setVideoSegments(null, null);
		if(isLocked){
			lockScreen();
		}
		mVideoLockTv.setVisibility(View.GONE);
		mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// When not auto-collapsing, the slip layout stays visible; if it is not in its small state
		// it is maximized with the controller kept shown.
		if(!isAutoCollapse){
			mPlayer.getSlipVideoLayout().setVisibility(View.VISIBLE);
			if(!mPlayer.getSlipVideoLayout().isSmallStatus()){
				mPlayer.getSlipVideoLayout().maximize();
				mMediaController.setSliping(false);
				mMediaController.setAlongShow(true);
			}
		}
	}

	/**
	 * mPauseTime is first a pause timestamp (onFragmentPause), then the paused duration
	 * (onFragmentResume), which playEnd subtracts from the watched time.
	 */
	private long mPauseTime;
	/**
	 * Playback position in ms, saved on pause for resuming and read by handleHistory.
	 */
	private long mStopDuration;
	/**
	 * Wall-clock start of playback; playEnd temporarily replaces it with the watched duration.
	 */
	private long mPlayStartTime;
	private void playEnd(){
		mStopDuration = mVideoView.getCurrentPosition();
		// Example: stamped at 10,000, ended at 70,000, with 15,000 paused, gives sd 45,000. If no
		// start was stamped it stays 0 and no stop event is sent.
		mPlayStartTime = mPlayStartTime == 0 ? 0 : System.currentTimeMillis() - mPlayStartTime - mPauseTime;
		if(mPlayStartTime > 0)
		Analytics.getInstance().event(AnalyticsInfo.EVENT_STOP_PLAY, "wid:" + mCurVideo.wid, "tid:" + mPlayer.getChannelWid(), 
				"sd:" + mPlayStartTime, "refer:" + mPlayer.getRefer(), "dd:" + (FileHelper.downloadVideo(mCurVideo.wid)?"1":"0"), "ctag:" + mCurVideo.ctag, 
				"seq:" + mCurVideo.sequenceId);
		// handleHistory reads mStopDuration, so it must run before the resets below.
		handleHistory();
		mPauseTime = 0;
		mPlayStartTime = 0;
		mStopDuration = 0;
	}

	/**
	 * mVideoView must be found before initMediaController, which attaches the controller to it.
	 * The parser and executor are created here, so downloadPlay depends on this having run.
	 */
	private void initView(View view) {
		mLoadRateView = (TextView) view.findViewById(R.id.load_rate);
		mBackIv = (ImageButton) view.findViewById(R.id.title_left_back);
		mLoadingPb = (ImageView) view.findViewById(R.id.iv_loading);
		mVideoViewBg = (TextView) view.findViewById(R.id.tv_videoview_bg);
		mPlayActionLoopTv = (TextView) view.findViewById(R.id.tv_play_action_loop);
		mPlayActionSlowTv = (TextView) view.findViewById(R.id.tv_play_action_slow);
		mVideoLockTv = (ImageButton) view.findViewById(R.id.tv_video_lock);
		mScreenIb = (ImageButton) view.findViewById(R.id.mediacontroller_to_screen);
		mRightBarRl = (RelativeLayout) view.findViewById(R.id.rl_fragment_actionbar);
		mVideoviewRl = (RelativeLayout) view.findViewById(R.id.rl_videoview);
		mPlaySelectArea = view.findViewById(R.id.v_play_select_area);
		mPlayNext = (ImageButton) view.findViewById(R.id.btn_play_nex);
		mPlayPre = (ImageButton) view.findViewById(R.id.btn_play_pre);

		mShareArea = view.findViewById(R.id.v_shara_area);

		mShareWchat = view.findViewById(R.id.img_share_wchat);
		mShareFriend = view.findViewById(R.id.img_share_friend);
		// The linear interpolator makes the spinner turn at a constant speed; showLoading attaches
		// and detaches the animation.
		mLoadingAnim = AnimationUtils.loadAnimation(mActivity, R.anim.rotate_animation);
		mLoadingAnim.setInterpolator(new LinearInterpolator()); 
		
		mVideoDescActionBar = new VideoDescActionBar(mActivity);
		mVideoDescActionBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mRightBarRl.addView(mVideoDescActionBar);
		
		mVideoView = (ExtendVideoView) view.findViewById(R.id.video_view);
		initMediaController(view);
		
		parser = new DownloadUrlParser();
		executorService = Executors.newFixedThreadPool(1);
	}

	/**
	 * The title is rendered from HTML to plain text. The slow and loop buttons appear only for
	 * videos that support them, and their label and icon reflect the current flag. The method runs
	 * on every start and on each loop toggle.
	 */
	private void initTipLayer(){
		mMediaController.setFileName(Html.fromHtml(mCurVideo.title)
				.toString());
		if(mCurVideo.slow){
			mPlayActionSlowTv.setText(enableSlow ? "取消慢放" : "慢放");
			mPlayActionSlowTv.setVisibility(View.VISIBLE);
			mPlayActionSlowTv.setCompoundDrawablesWithIntrinsicBounds(
					enableSlow ? R.drawable.ic_unslow : R.drawable.ic_slow, 0, 0, 0);
		}else{
			mPlayActionSlowTv.setVisibility(View.GONE);
		}
		if(mCurVideo.loop){
			mPlayActionLoopTv.setText(enableLoop ? "取消循环" :"循环");
			mPlayActionLoopTv.setVisibility(View.VISIBLE);
			mPlayActionLoopTv.setCompoundDrawablesWithIntrinsicBounds(
					enableLoop ? R.drawable.ic_unloop : R.drawable.ic_loop, 0, 0, 0);
		}else{
			mPlayActionLoopTv.setVisibility(View.GONE);
		}
	}

	private void initMediaController(View view) {
		mMediaController = (MediaController) view.findViewById(R.id.video_controller);

		mVideoView.setMediaController(mMediaController);
		// 512 * 1024 = 524,288 bytes of player buffer.
		mVideoView.setBufferSize(512 * 1024);
	}

	/**
	 * startPlay calls this before mCurVideo is assigned, so on the first play mCurVideo is null;
	 * the null checks skip the loop and slow buttons then. The pause button uses INVISIBLE so it
	 * keeps its layout space.
	 */
	private void showLoading(boolean show) {
		mLoadingPb.setVisibility(show ? View.VISIBLE : View.GONE);
		mLoadRateView.setVisibility(show ? View.VISIBLE : View.GONE);
		mVideoViewBg.setVisibility(show ? View.VISIBLE : View.GONE);
		mMediaController.getPauseButton().setVisibility(show ? View.INVISIBLE : View.VISIBLE);
		if(mCurVideo != null && mCurVideo.loop){
			mPlayActionLoopTv.setVisibility(show ? View.GONE :View.VISIBLE);
		}
		if(mCurVideo != null && mCurVideo.slow){
			mPlayActionSlowTv.setVisibility(show ? View.GONE  :View.VISIBLE);
		}
		mLoadingPb.setAnimation(show?mLoadingAnim:null);
	}
	
	/**
	 * A history row is saved at every start, with localWatch 1 when a local copy exists; the
	 * video's topics are stored under its wid.
	 */
	private void recordHistory(){
		HisVideo hv = new HisVideo(mCurVideo);
		hv.localWatch = FileHelper.downloadVideo(mCurVideo.wid) ? 1 : 0;
		HisVideoDao.getInstance().save(hv);
		TopicDao.getInstance().saveTopics(mCurVideo.wid, mCurVideo.getTopics());
	}

	/** 开始播放 */
	private void startPlay() {
		// Resetting the pause time makes onPrepared treat the next prepare as a fresh start and
		// log it.
		mPauseTime = 0;
		showLoading(true);
		// The old playback and segments are cleared before the bounds check, so even a failed
		// start leaves nothing playing.
		mVideoView.stopPlayback();
		mVideoView.setVideoSegments(null, null);
		mMediaController.setAlongShow(false);
		mMediaController.hide();
		if (mCurPlayIndex >= mPlayVideos.size() ) {
			mPlayer.stopPlayVideo(true);
			CommonUtil.showToast(mActivity, "视频有误...", Toast.LENGTH_SHORT);
			return;
		}
		mCurVideo = mPlayVideos.get(mCurPlayIndex);
		if(mCurVideo == null){
			mPlayer.stopPlayVideo(true);
			CommonUtil.showToast(mActivity, "视频有误...", Toast.LENGTH_SHORT);
			return;
		}
		LogUtil.d("------startPlay.wid " + mCurVideo.wid);
		initTipLayer();
		
		recordHistory();
		
		changeVerticalAspectRatio();
		// Each start, including replay and slow restarts, gets a new millisecond timestamp, which
		// every analytics event carries as seq.
		mCurVideo.sequenceId = System.currentTimeMillis();
		isCompletion = false;
		
		//设置视频视图
		mVideoDescActionBar.setCurVideo(mCurVideo);
		mVideoDescActionBar.setVideoDesc(false);
		
		//如果是本地的视频，就从sdcard上面去加载视频
		if (FileHelper.downloadVideo(mCurVideo.wid) && !enablePlayLong) {
			startLocalPlay();
		}else{
			//否则在线获取播放链接，然后播放
			startDownloadPlay();
			if(enablePlayLong){
				enablePlayLong = false;
			}
		}
		// Hidden at each start; onCompletion shows it again.
		mShareArea.setVisibility(View.GONE);
	}

	/**
	 * 播放本地视频
	 */
	private void startLocalPlay() {
		// Segment files from the directory that holds this wid are passed as absolute paths, in
		// list order, to the view.
		String parentDir = FileHelper.getVideoExistsDir(mCurVideo.wid);
		List<File> segments = FileHelper.getVideoSegments(mCurVideo.wid, parentDir);
		String[] localUrls = new String[segments.size()];
		for(int i = 0; i < segments.size(); i++){
			localUrls[i] = segments.get(i).getAbsolutePath();
		}
		mVideoView.setVideoSegments(localUrls, parentDir);
	}
	
	private void startDownloadPlay() {
		// With no connection the handler shows the network error dialog. On a non-WiFi network a
		// confirm dialog offers continuing, or saving an OfflineVideo record and collapsing the
		// player.
		if (!NetworkUtil.isConnected(mActivity)) {
			mHandler.sendMessage(mHandler.obtainMessage(
					PLAY_ERROR, R.string.net_error));
			return;
		}
		if(NetworkUtil.getNetType() != ConnectivityManager.TYPE_WIFI){
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setMessage("当前是2g/3g/4g网络，播放会花费流量！");
			builder.setNegativeButton("继续播放", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					downloadPlay();
				}
			});
			builder.setPositiveButton(R.string.video_offline, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					OfflineVideo oVideo = new OfflineVideo(mCurVideo);
					OfflineVideoDao.getInstance().save(oVideo);
					mPlayer.stopPlayVideo(true);
					CommonUtil.showToast(mActivity, "稍后为您离线", Toast.LENGTH_SHORT);
					Analytics.getInstance().event(AnalyticsInfo.EVENT_PLAY_MOBILE_OFFLIEN, "wid:" + mCurVideo.wid, "ctag:" + mCurVideo.ctag, "seq:" + mCurVideo.sequenceId);					
				} 
			});
			builder.show();
		}else{
			downloadPlay();
		}
	}
	
	private void downloadPlay(){
		//6s之后如果还没有开始播放，就重新获取链接并提示正在连接
		if (NetworkUtil.isConnected(mActivity)) {
			// The 6 s (6,000 ms) timeout is armed only when connected; onPrepared removes it once
			// the stream is ready.
			mHandler.sendEmptyMessageDelayed(
					PLAY_WHAT_TIMEOUT, 6 * 1000);
		}
		executorService.execute(new Runnable() {
			
			@Override
			public void run() {
				// Runs on the worker thread and reads mCurVideo when it runs, not when it was
				// queued.
				playBuffer(parser.parseVideoOnline(mCurVideo, mResolu, true));
			}
		});
	}

	/**
	 * Callable from the worker thread or the handler; it only posts messages. The cast requires
	 * urls to be an ArrayList. A null or empty result posts the unknown-error dialog instead.
	 */
	private void playBuffer(VideoResolu videoLink){
		if (videoLink != null &&  !CommonUtil.isEmpty(videoLink.urls)) {
			LogUtil.d("------online url: " + TextUtils.join(";", videoLink.urls));
			Message message = new Message();
			Bundle bundle = new Bundle(); 
			bundle.putStringArrayList("online_url", (ArrayList<String>) videoLink.urls);
			message.setData(bundle); 
			message.what = PLAY_BUFFER;
			mHandler.sendMessage(message);
		}else {
			mHandler.sendMessage(mHandler.obtainMessage(
					PLAY_ERROR, R.string.VideoView_error_text_unknown));
		}
	}

	/**
	 * 注册广播
	 */
	private void registReceivers() {
		// Registered on the activity, so unRegistReceivers must unregister from the same activity.
		mScreenReceiver = new ScreenReceiver();
		mActivity.registerReceiver(mScreenReceiver, SCREEN_FILTER);
	}

	/**
	 * 注销广播
	 */
	private void unRegistReceivers() {
		if (mScreenReceiver != null) {
			mActivity.unregisterReceiver(mScreenReceiver);
		}
	}

	/**
	 * All clickable views route to onClick, and the player and controller events route to this
	 * fragment's callbacks.
	 */
	private void registListener() {
		mBackIv.setOnClickListener(this);
		mScreenIb.setOnClickListener(this);
		mVideoView.setOnInfoListener(this);
		mVideoView.setOnErrorListener(this);
		mVideoLockTv.setOnClickListener(this);
		mPlayActionLoopTv.setOnClickListener(this);
		mPlayActionSlowTv.setOnClickListener(this);
		mVideoView.setOnPreparedListener(this);
		mVideoView.setOnCompletionListener(this);
		mMediaController.setOnPauseStartClickListener(this);
		mMediaController.setOnShownListener(this);
		mMediaController.setOnHiddenListener(this);
		mVideoView.setOnBufferingUpdateListener(this);
		mVideoView.setVideoStatusListener(mVideoStatusListener);
		mPlayNext.setOnClickListener(this);
		mPlayPre.setOnClickListener(this);
		mShareWchat.setOnClickListener(this);
		mShareFriend.setOnClickListener(this);
	}

	public View mShareWchat, mShareFriend;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Views are found first, then listeners are attached, then the receiver is registered,
		// because each later step uses fields set by the earlier ones.
		View view = inflater.inflate(R.layout.layer_play_fragment, null);
		initView(view);
		registListener();
		registReceivers();
		return view;
	}

	@Override
	public void onFragmentResume() {
		// Resumes only when the screen is on, nothing plays, and a position was saved. Example:
		// paused at 100,000 and resumed at 130,000 leaves mPauseTime as 30,000 ms.
		if(mScreenReceiver.screenOn && !mVideoView.isPlaying() && mStopDuration != 0){
			mPauseTime = System.currentTimeMillis() - mPauseTime;
			mVideoView.start();
			mVideoView.seekTo(mStopDuration);
		}
	}

	@Override
	public void onFragmentPause() {
		// The timestamp and position are recorded before pausing so onFragmentResume can restore
		// both.
		mPauseTime = System.currentTimeMillis();
		mStopDuration = mVideoView.getCurrentPosition();
		mVideoView.pause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unRegistReceivers();
		// After shutdown, tasks already queued still run, but new submissions are rejected.
		executorService.shutdown();
	}
	
	/**
	 * 根据当前视频源确定视频高宽比(h/w)
	 */
	private float getCurAspectRatio(){
		float mCurAspectRatio = mAspectRatio;
		
		if(mCurVideo != null && !TextUtils.isEmpty(mCurVideo.videoSize)){
			// split takes a regex, so the star is escaped. A value without a separator, such as
			// "1280", keeps the default ratio.
			String[] wh = mCurVideo.videoSize.split("\\*");
			if(wh != null && wh.length > 1){
				// Ratio is height over width, taken from a "w*h" size string and clamped to
				// 0.5625..1.0. For example, "1280*720" gives 0.5625, "640*480" gives 0.75, and
				// "480*640" gives 1.333, clamped to 1.0. With no size string the result stays
				// mAspectRatio.
				mCurAspectRatio = Float.parseFloat(wh[1]) / Float.parseFloat(wh[0]);
				if(mCurAspectRatio > 1.0F){
					mCurAspectRatio = 1.0F;
				}else if(mCurAspectRatio < 0.5625F){
					mCurAspectRatio = 0.5625F;
				}
			}
		}
		return mCurAspectRatio;
	}
	
	/**
	 * 改变纵屏比例
	 */
	private void changeVerticalAspectRatio(){
			// In the small slip state only the controller is hidden and marked sliding. In
			// portrait, height is the default ratio times screen width and width is height divided
			// by the video ratio. Example: width 1080 and "640*480" give height 607 and width 809.
			if(mPlayer.getSlipVideoLayout().isSmallStatus()){
				mMediaController.hide();
				mMediaController.setSliping(true);
			}else{
				if(mPlayMode == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
					mVideoView.getLayoutParams().height = (int) (mAspectRatio * ScreenUtil.getScreenWidth(mActivity));
					mVideoView.getLayoutParams().width = (int) (mVideoView.getLayoutParams().height / getCurAspectRatio());
					mVideoviewRl.getLayoutParams().width = mVideoView.getLayoutParams().width;
					mPlayer.getSlipVideoLayout().getHeaderLayout().getLayoutParams().width = ScreenUtil.getScreenWidth(mActivity);
					mPlayer.getSlipVideoLayout().getHeaderLayout().getLayoutParams().height = mVideoView.getLayoutParams().height;
				}else{
					// In landscape the height is the screen width and the width is the screen
					// width divided by the video ratio. Example: 1080 and 0.5625 give 1920.
					mVideoView.getLayoutParams().height =  ScreenUtil.getScreenWidth(mActivity);
					mVideoView.getLayoutParams().width = (int) (ScreenUtil.getScreenWidth(mActivity) / getCurAspectRatio());
					mVideoviewRl.getLayoutParams().width = mVideoView.getLayoutParams().width;
					mPlayer.getSlipVideoLayout().getHeaderLayout().getLayoutParams().height =  ScreenUtil.getScreenWidth(mActivity);
					mPlayer.getSlipVideoLayout().getHeaderLayout().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
				}
			}
	}
	/**
	 * 屏幕旋转模式:竖屏或横屏
	 */
	private int mPlayMode = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	
	
	public int getPlayMode(){
		return mPlayMode;
	}
	
	public void setPlayMode(int mode){
		this.mPlayMode = mode;
	}
	/**
	 * mPlayer is told only when the mode actually changes. The orientation request, resize, icon
	 * level 0 or 1, and fullscreen flag follow. bySensor then hands orientation back to the
	 * sensor. After completion, the select area and right bar appear only in landscape.
	 */
	public void switchPlayMode(int mode,boolean bySensor){
		if(mode != mPlayMode){
			mPlayer.changePlayMode(mode);
		}
		mPlayMode = mode;
		mActivity.setRequestedOrientation(mPlayMode);
		changeVerticalAspectRatio();
		if(mPlayMode == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
			mScreenIb.setImageLevel(0);
			mRightBarRl.setVisibility(View.GONE);
			mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			mScreenIb.setImageLevel(1);
			mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		if(bySensor){
			//设置成感应模式
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		mVideoDescActionBar.resetCurVideo();
		setActionLoopViewMargin(mode);
		if(isCompletion){
			if(mode == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
				mPlaySelectArea.setVisibility(View.GONE);
				mRightBarRl.setVisibility(View.GONE);
			}else{
				mPlaySelectArea.setVisibility(View.VISIBLE);
				mRightBarRl.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Left margin of the loop button: 15 dp in portrait, 75 dp in landscape.
	 */
	public void setActionLoopViewMargin(int mode){
		RelativeLayout.LayoutParams pm = (RelativeLayout.LayoutParams) mPlayActionLoopTv.getLayoutParams();
		if(mode == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
			pm.setMargins(ScreenUtil.dip2px(mActivity, 15), 0, 0, 0);
		}else{
			pm.setMargins(ScreenUtil.dip2px(mActivity, 75), 0, 0, 0);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Rotation is ignored while the player is small or hidden. If orientation is not
		// sensor-driven and auto-rotate is on, control returns to the sensor after 5 s; lockScreen
		// cancels that message.
		if (mPlayer.getSlipVideoLayout().isSmallStatus() || mPlayer.getSlipVideoLayout().getVisibility() == View.GONE) {
			return;
		}
		if(mActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR && PrefsUtil.getBooleanPrefs(Constants.FLAG_PRE_AUTO_ROTATE, true)){
			mHandler.sendEmptyMessageDelayed(SCREEN_TO_SENSOR, 5 * 1000);
		}else{
			// Mode is chosen by comparing pixel width with height, so a wider-than-tall display
			// means landscape.
			DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
			if (dm.widthPixels > dm.heightPixels) {
				switchPlayMode(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, PrefsUtil.getBooleanPrefs(Constants.FLAG_PRE_AUTO_ROTATE, true));
			} else {
				switchPlayMode(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, PrefsUtil.getBooleanPrefs(Constants.FLAG_PRE_AUTO_ROTATE, true));
			}
			super.onConfigurationChanged(newConfig);
		}
	}

	/**
	 * screenOn is read by onFragmentResume. Screen-off pauses, unlocks a locked screen, and
	 * returns to portrait without sensor control.
	 */
	private class ScreenReceiver extends BroadcastReceiver {

		private boolean screenOn = true;

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				screenOn = false;
				mVideoView.pause();
				if(isLocked){
					lockScreen();
				}
				// 屏幕关闭
				switchPlayMode(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, false);
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				screenOn = true;
			}
		}
	}
	public View mShareArea;
	@Override 
	public void onClick(View v) {
		// The rotate check is a separate if; the remaining buttons form one else-if chain that
		// starts at the back button.
		if(v == mScreenIb){
			if(mPlayMode == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
				switchPlayMode(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, false);
			}else{
				switchPlayMode(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, false);
			}
		}
		// Back first leaves landscape; only from portrait does it stop and collapse the player.
		if(v == mBackIv){
			if(getPlayMode() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
				switchPlayMode(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, false);
			}else{
				mPlayer.stopPlayVideo(true);
			}
		}else if(v == mVideoLockTv){
			lockScreen();
		}else if(v == mPlayActionLoopTv){
			switchPlayLoopAction();
		} else if(v == mPlayActionSlowTv){
			switchPlaySlowAction();
		}else if(v == mPlayNext){
			playNext();
		}else if(v == mPlayPre){
			playPrevious();
		}else if(v == mShareWchat){
			shareVideo2Wx(false);
		}else if(v == mShareFriend){
			shareVideo2Wx(true);
		}
	}
	
	//分享视频到微信
	private void shareVideo2Wx(boolean friend){
		// The thumbnail is read from the disk cache file named by ImageCache.hashKeyForDisk of the
		// image URL plus ".0". BitmapFactory.decodeFile returns null when that file is absent.
		File mImageFile = new File(FileHelper.getImagesDir(),
				ImageCache.hashKeyForDisk(ImageUtil.getImgUrl(mCurVideo)) + ".0");
		Bitmap bmp = BitmapFactory.decodeFile(mImageFile.getPath());
		WXAgent.sendMsgToWx(mCurVideo.title, bmp, mActivity.getString(R.string.weixi_app_about), Sharer.shareVideoUrl + mCurVideo.wid, friend);

		// refer marks the small or big player by mode, and target is 1 for the friend choice, 0
		// otherwise.
		Analytics.getInstance().event(AnalyticsInfo.EVENT_SHARE, "wid:" + mCurVideo.wid, "refer:" + (mPlayMode == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? AnalyticsInfo.PAGE_FLAG_PLAY_SMALL : AnalyticsInfo.PAGE_FLAG_PLAY_BIG), "target:"+(friend?1:0));

	}

	/**
	 * After completion with a pre-downloaded local copy, this plays the full version.
	 * enablePlayLong forces the online path, and the 300 * 1000 = 300,000 ms seek applies once
	 * prepared. Otherwise, for loop-capable videos, it flips loop mode and refreshes the labels.
	 */
	private void switchPlayLoopAction(){
		if(isComplition() && ablePlayLong()){
			enablePlayLong = true;
			mSlowPosition = 300 * 1000;
			startPlay();
			Analytics.getInstance().event(AnalyticsInfo.EVENT_PLAY_ACTION_ALL, "wid:" + mCurVideo.wid, "ctag:" + mCurVideo.ctag);
		}else if(mCurVideo.loop){
			enableLoop = ! enableLoop;
			initTipLayer();
			Analytics.getInstance().event(AnalyticsInfo.EVENT_PLAY_ACTION_LOOP, "wid:" + mCurVideo.wid, "ctag:" + mCurVideo.ctag);
		}
	}
	
	/**
	 * Restarts at the same spot. Example: at 42,000 ms it stops without collapsing, restarts, and
	 * onPrepared seeks back to 42,000 at 0.5 speed. cleanPlayStatus is skipped, so the new flag
	 * survives.
	 */
	private void switchPlaySlowAction(){
		if(mCurVideo.slow){
			enableSlow = ! enableSlow;
			mSlowPosition = mVideoView.getCurrentPosition();
			mPlayer.stopPlayVideo(false);
			startPlay();
			Analytics.getInstance().event(AnalyticsInfo.EVENT_PLAY_ACTION_SLOW, "wid:" + mCurVideo.wid, "ctag:" + mCurVideo.ctag);
		}
	}
	
	/**
	 * Only for videos with a local copy. The stored max watch time, in whole seconds, only grows.
	 * Example: a stop at 95,400 ms gives 95, which leaves a stored 120 unchanged.
	 */
	private void handleHistory(){
		if(FileHelper.downloadVideo(mCurVideo.wid)){
			HisVideo hv = HisVideoDao.getInstance().getForEq(HisVideo.class, "wid", mCurVideo.wid);
			if(hv != null){
				if(mStopDuration/1000 > hv.maxWatchDuration){
					hv.maxWatchDuration = mStopDuration/1000;
					HisVideoDao.getInstance().update(hv);
				}
			}
		}
	}
	
	/**
	 * Toggles the lock. Locking removes any pending SCREEN_TO_SENSOR so the delayed message cannot
	 * undo the landscape lock. When auto-rotate is off, either branch ends by pinning the
	 * orientation to mPlayMode.
	 */
	private void lockScreen(){
		if(!isLocked){
			isLocked = true;
			mVideoLockTv.setImageResource(R.drawable.btn_player_locked);
			mMediaController.setSliping(true);
			mMediaController.hide();
			mVideoLockTv.setVisibility(View.VISIBLE);
			mHandler.removeMessages(SCREEN_TO_SENSOR);//防止重新旋转
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}else{
			isLocked = false;
			mVideoLockTv.setImageResource(R.drawable.btn_player_unlock);
			mMediaController.setSliping(false);
			mMediaController.show();
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		if(!PrefsUtil.getBooleanPrefs(Constants.FLAG_PRE_AUTO_ROTATE, true)){
			mActivity.setRequestedOrientation(mPlayMode);
		}
	}
	
	private boolean ablePlayLong(){
		return mCurVideo.predl && FileHelper.downloadVideo(mCurVideo.wid);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// With loop on, the video restarts through replay. Otherwise playback is marked complete
		// and the player stops without collapsing. The seek bar is set to 1000 to show the end
		// reached, and the loop button is relabeled for the full version when one is available.
		if(enableLoop){
			replay();
		}else{
			isCompletion = true;
			mPlayer.stopPlayVideo(false);
			mVideoViewBg.setVisibility(View.VISIBLE);
			getMediaController().getSeekBar().setProgress(1000);
			if(ablePlayLong()){
				mPlayActionLoopTv.setText("播放完整版");
				mPlayActionLoopTv.setVisibility(View.VISIBLE);
				mPlayActionLoopTv.setCompoundDrawablesWithIntrinsicBounds(
						0, 0, 0, 0);
			}else{
				if(mPlayMode == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
					mPlayActionLoopTv.setVisibility(View.GONE);
				}
			}
			
		}
		// The share area appears after every completion, looped or not.
		mShareArea.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Speed comes from the slow flag and is reapplied on every prepare, including after the
		// slow restart.
		mp.setPlaybackSpeed(enableSlow? 0.5f : 1.0f);
		mHandler.removeMessages(PLAY_WHAT_TIMEOUT);
		if(mTimeoutDialog != null && mTimeoutDialog.isShowing()){
			mTimeoutDialog.dismiss();
		}
		
		if(mSlowPosition > 0){
			mVideoView.seekTo(mSlowPosition);
			mSlowPosition = 0;
		}
		// Only a fresh start, where startPlay reset mPauseTime to 0, stamps the start time and
		// logs the start event.
		if(mPauseTime == 0){
			mHandler.sendEmptyMessage(PLAY_START_TIME);
			Analytics.getInstance().event(AnalyticsInfo.EVENT_START_PLAY, "wid:" + mCurVideo.wid, "tid:" + mPlayer.getChannelWid(), 
					"refer:" + mPlayer.getRefer(), "dd:" + (FileHelper.downloadVideo(mCurVideo.wid)?"1":"0"), "h:" + CommonUtil.getUrlHost(mCurVideo.url), 
					"ctag:" + mCurVideo.ctag, "seq:" + mCurVideo.sequenceId);
		}
	}

	//控制条在隐藏的时候所作的动作
	@Override
	public void onHidden() {
		mPlaySelectArea.setVisibility(View.GONE);
		mVideoLockTv.setVisibility(View.GONE);
	}

	//控制条在显示的时候所作的动作
	@Override
	public void onShown() {
		// In portrait the lock button, right bar and select area are hidden; in landscape they are
		// shown. After completion the lock button stays hidden.
		if(getPlayMode() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
			mVideoLockTv.setVisibility(View.GONE);
			mRightBarRl.setVisibility(View.GONE);
			mPlaySelectArea.setVisibility(View.GONE);
		} else {
			mVideoLockTv.setVisibility(View.VISIBLE);
			mRightBarRl.setVisibility(View.VISIBLE);
			mPlaySelectArea.setVisibility(View.VISIBLE);
		}
		if(isCompletion){
			mVideoLockTv.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// Shows the buffered percent beside the spinner.
		mLoadRateView.setText(percent + "%");
	}
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			// 开始缓存，暂停播放
			loadingTime = System.currentTimeMillis();
			showLoading(true);
			if (mVideoView.isPlaying()) {
				mVideoView.pause();
			}
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			// 缓存完成，继续播放
			mVideoView.start();
			showLoading(false);
			mLoadRateView.setText("");
			Analytics.getInstance().event(AnalyticsInfo.EVENT_PLAY_LOADING_INFO, "wid:" + mCurVideo.wid, 
					"ctag:" + mCurVideo.ctag, "seq:" + mCurVideo.sequenceId, 
					"tm:" + (System.currentTimeMillis() - loadingTime), "h:" + CommonUtil.getUrlHost(mCurVideo.url));
			break;
		}
		return true;
	}
	
	/**
	 * message is a string resource id. The dialog offers retrying with startPlay, stopping and
	 * collapsing, or saving an offline record, starting its download and collapsing. It is skipped
	 * on a finishing activity.
	 */
	private void showErrorDialog(int message){
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage(message);
		builder.setPositiveButton("重新播放", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				startPlay();
				Analytics.getInstance().event(AnalyticsInfo.EVENT_PLAY_ERROR_REPLAY, "wid:" + mCurVideo.wid,
						"ru:" + mResolu.toString(), "ctag:" + mCurVideo.ctag, "seq:" + mCurVideo.sequenceId);
			}
		});
		builder.setNegativeButton("停止播放", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				mPlayer.stopPlayVideo(true);
				Analytics.getInstance().event(AnalyticsInfo.EVENT_PLAY_ERROR_STOP, "wid:" + mCurVideo.wid,
						"ru:" + mResolu.toString(), "ctag:" + mCurVideo.ctag, "seq:" + mCurVideo.sequenceId);
			}
		});
		builder.setNeutralButton("本地", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				OfflineVideo oVideo = new OfflineVideo(mCurVideo);
				OfflineVideoDao.getInstance().save(oVideo);
				DownloadHelper.getInstance().download(oVideo);
				mPlayer.stopPlayVideo(true);
				CommonUtil.showToast(mActivity, "稍后为您离线", Toast.LENGTH_SHORT);
				Analytics.getInstance().event(AnalyticsInfo.EVENT_PLAY_ERROR_OFFLIEN, "wid:" + mCurVideo.wid,
						"ru:" + mResolu.toString(), "ctag:" + mCurVideo.ctag, "seq:" + mCurVideo.sequenceId);
			}
		});
		if(!mActivity.isFinishing()){
			builder.show();
		}
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// A local copy that fails falls back to the online path. A copy that was not
		// pre-downloaded is also removed: kept downloads get keepDownload 2 and status 0 before
		// their files are deleted; offline ones lose their files and have their record reset.
		if(FileHelper.downloadVideo(mCurVideo.wid)){
			startDownloadPlay();
			if(!mCurVideo.predl){
				if(FileHelper.downloadRealDownVideo(mCurVideo.wid)){
					KeepVideo kv = KeepVideoDao.getInstance().getForEq(KeepVideo.class, "wid", mCurVideo.wid);
					kv.keepDownload = 2;
					kv.downloadStatus = 0;
					KeepVideoDao.getInstance().update(kv);
					FileHelper.deleteVideoForDir(mCurVideo.wid, FileHelper.getRealDownloadsDir());
				}else{
					FileHelper.deleteVideoForDir(mCurVideo.wid, FileHelper.getOfflineDir());
					OfflineVideo ov = OfflineVideoDao.getInstance().getForEq(OfflineVideo.class, "wid", mCurVideo.wid);
					if(ov != null){
						ov.downloadStatus = 0;
						OfflineVideoDao.getInstance().update(ov);
					}
				}
			}
		}else{
			// With no local copy, the error dialog and a failure event with what and extra are
			// issued.
			mHandler.sendMessage(mHandler.obtainMessage(PLAY_ERROR,
					R.string.video_play_error));
			Analytics.getInstance().event(AnalyticsInfo.EVENT_PLAY_VIDEO_FAILURE, "wid:" + mCurVideo.wid,
					"what:" + what, "extra:" + extra, "ctag:" + mCurVideo.ctag, "seq:" + mCurVideo.sequenceId);
		}
		// Returning true reports the error as handled to the player.
		return true;
	}

	@Override
	public void onPauseStartClick() {
		// Branches on state at the click: playing, stopped before the end, or completed. Only the
		// completed case restarts here, through startPlay with a new sequence id.
		if(mVideoView.isPlaying()){
			Analytics.getInstance().event(AnalyticsInfo.EVENT_PLAY_CLICK_START);
		}else if(!isComplition()){
			Analytics.getInstance().event(AnalyticsInfo.EVENT_PLAY_CLICK_PAUSE);
		}else{
			Analytics.getInstance().event(AnalyticsInfo.EVENT_RE_START_PLAY, "wid:" + mCurVideo.wid, "refer:" + mPlayer.getRefer(),
					"dd:" + (FileHelper.downloadVideo(mCurVideo.wid) ? "1" : "0"), "ctag:" + mCurVideo.ctag, 
					"seq:" + mCurVideo.sequenceId);
			startPlay();
		}
	}
}
