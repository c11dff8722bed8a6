/*
 * Drives a PlayFragment placed in the SlipVideoLayout's playview_layer container and reports its
 * state to a listener. The constructor finds the PlayController inside the given layout. init then
 * commits the fragment and gives this object to both the fragment and the controller so they can
 * call back into it. Playback, seeking, next/previous and lifecycle calls are forwarded to the
 * fragment; start, end and screen-mode changes go to the single OnPlayListener when one is set.
 * Refer and channel strings and a copied entry list are kept for other code to read, and refer is
 * also sent with the click analytics event.
 */
package com.belvilor.android.headline.player;

import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.headline.AnalyticsInfo;
import com.belvilor.android.headline.R;
import com.belvilor.android.headline.ui.extendviews.ExtendVideoView;
import com.belvilor.android.headline.ui.extendviews.SlipVideoLayout;

import io.vov.vitamio.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放工具类,用于播放控制以及与视图的交互
 */
public class Player {

	/**
	 * Created in init; most public methods use it without a null check, so they rely on the
	 * constructor having run.
	 */
	private PlayFragment mPlayFragment;

	private SlipVideoLayout mSlipVideoLayout;

	private OnPlayListener mPlayListener;

	private PlayController mPlayController;

	private FragmentActivity mContext;

	/**
	 * Starts as an empty string rather than null, so the analytics label is built without a null
	 * value until setRefer is called.
	 */
	private String mRefer = "";

	private String mChannelWid = "";

	private List<Video> mEntryVideos;

	public Player(SlipVideoLayout slipPlayLayout, FragmentActivity context){
		mContext = context;
		mSlipVideoLayout = slipPlayLayout;
		// The controller must be a child of slipPlayLayout with id play_controller, because init
		// calls setPlayHelper on it.
		mPlayController = (PlayController)mSlipVideoLayout.findViewById(R.id.play_controller);
		init();
	}

	/**
	 * 播放视图初始化
	 */
	private void init(){
		//动态添加PlayView 
		mPlayFragment = (PlayFragment) Fragment.instantiate(mContext, PlayFragment.class.getName());
		// commit() schedules the transaction rather than running it at once, so the fragment's
		// view may not exist yet; showPlayer and hiddenPlayer guard getVideoView against null for
		// this reason.
		FragmentTransaction ft = mContext.getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.playview_layer, mPlayFragment);
		ft.commit();

		// The helper is set right after instantiation, before the scheduled transaction runs.
		mPlayFragment.setPlayHelper(this);
		mPlayController.setPlayHelper(this);
	}

	/**
	 * 播放器是否正在显示
	 */
	public boolean isShowing(){
		// Only the outer layout's visibility decides the result; the VideoView's own visibility is
		// not checked.
		return mSlipVideoLayout.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * 隐藏 播放器
	 */
	public void hiddenPlayer(){
		mSlipVideoLayout.setVisibility(View.GONE);
		if(mPlayFragment != null && mPlayFragment.getVideoView() != null){
			mPlayFragment.getVideoView().setVisibility(View.GONE);
		}
	}
	
	/**
	 * 展示 播放器
	 */
	public void showPlayer(){
		mSlipVideoLayout.setVisibility(View.VISIBLE);
		if(mPlayFragment != null && mPlayFragment.getVideoView() != null){
			mPlayFragment.getVideoView().setVisibility(View.VISIBLE);
		}
	}

	public SlipVideoLayout getSlipVideoLayout(){
		return mSlipVideoLayout;
	}

	public void seekToPos(long pos){
		mPlayFragment.seekToPos(pos);
	}

	public PlayFragment getPlayFragment(){
		return mPlayFragment;
	}

	public VideoView getPlayVideoView(){
		return mPlayFragment.getVideoView();
	}

	/**
	 * 切换播放模式,通知回调
	 * @param mode
	 */
	public void changePlayMode(int mode){
		// The mode is passed on unchanged; WrapperPlayer stores it as its current play mode.
		if(mPlayListener != null){
			mPlayListener.onScreenModeChange(mode);
		}
	}

	/**
	 * 播放视频
	 * @param list
	 * @param pos
	 */
	public void playVideos(List<Video> list, int pos){
		// The fragment starts playing before the listener and analytics run, so pos must be a
		// valid index into list. With 3 videos and pos 3, list.get(pos) throws only after play has
		// already been called.
		mPlayFragment.play(list, pos);

		if(mPlayListener != null){
			mPlayListener.onStartPlay();
		}
		//播放统计事件
		Analytics.getInstance().event(AnalyticsInfo.EVENT_LIST_DISPLAY_WIDS_CLICK, "pos:" + pos, "wid:" + list.get(pos).wid,
				"refer:" + getRefer(), "ctag:" + list.get(pos).ctag);
	}

	/**
	 * 停止播放 强制关闭播放器标记
	 * @param forceClose
	 */
	public void stopPlayVideo(boolean forceClose){
		// Stops first, then notifies; when forceClose is true, WrapperPlayer's listener also hides
		// the player.
		mPlayFragment.stop(forceClose);
		if(mPlayListener != null){
			mPlayListener.onPlayEnd(forceClose);
		}
	}

	/**
	 * 处理back事件,返回true表示未处理
	 * @param end 停止播放时是否强制关闭
	 */
	public boolean onBackPressed(boolean end){
		boolean finish = false;
		// While the fragment is locked, back is consumed with no change and false is returned.
		if(!mPlayFragment.isLocked()){
			// Example: player hidden and unlocked gives true, so the caller handles back itself.
			if(mSlipVideoLayout.getVisibility() == View.GONE){
				//播放器未显示,交由外部处理
				finish = true;
			}else if(mPlayFragment.getPlayMode() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
				// Visible in portrait: stop, passing the end flag as forceClose, then hide; the
				// press is consumed.
				stopPlayVideo(end);
				hiddenPlayer();
			}else{
				// In any other mode, back only returns to portrait, so leaving full screen takes
				// one press and closing takes a second.
				mPlayFragment.switchPlayMode(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, false);
			}
		}
		return finish;
	}

	public void playNext(){
		mPlayFragment.playNext();
	}

	public void playPrevious(){
		mPlayFragment.playPrevious();
	}

	/**
	 * 播放器Resume
	 */
	public void resume(){
		mPlayFragment.onFragmentResume();
	}

	/**
	 * 播放器Pause
	 */
	public void pause(){
		mPlayFragment.onFragmentPause();
	}

	public String getRefer() {
		return mRefer;
	}

	public void setRefer(String refer) {
		this.mRefer = refer;
	}

	public String getChannelWid() {
		return mChannelWid;
	}

	public void setChannelWid(String channelWid) {
		this.mChannelWid = channelWid;
	}

	public void setReferVideos(List<Video> videos) {
		// Copies the list so later changes to the caller's list do not reach here; a null argument
		// throws from the ArrayList constructor.
		this.mEntryVideos = new ArrayList<Video>(videos);
	}

	/**
	 * Returns the internal copy itself, or null if setReferVideos was never called.
	 */
	public List<Video> getReferVideos() {
		return mEntryVideos;
	}

	public void setVideoStatusListener(ExtendVideoView.VideoStatusListener ls){
		mPlayFragment.setVideoStatusListener(ls);
	}

	/**
	 * 设置播放回调
	 * @param ls
	 */
	public void setOnPlayListener(OnPlayListener ls){
		// Holds a single listener; a new call replaces the previous one.
		this.mPlayListener = ls;
	}

	/**
	 * Fired by Player itself from playVideos, stopPlayVideo and changePlayMode.
	 */
	public interface OnPlayListener{

		public void onStartPlay();

		public void onPlayEnd(boolean forceClose);

		public void onScreenModeChange(int mode);
	}
}
