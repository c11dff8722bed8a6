/*
 * Attaches the shared player layout to the activity's content view and wraps a Player around it.
 * The constructor inflates include_player only when no play_controller view exists yet, so a
 * second wrapper on the same activity reuses the views already attached. The player starts hidden,
 * and this object registers itself as the Player's listener. Each callback is passed to an
 * optional outer listener; this class also hides the player on a forced end and records the latest
 * screen mode. playVideos sets refer and channel before showing the layout and starting playback.
 */
package com.belvilor.android.headline.player;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.headline.R;
import com.belvilor.android.headline.ui.BaseActivity;
import com.belvilor.android.headline.ui.extendviews.SlipVideoLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放工具类,对Player及滑动播放窗口的封装
 * 
 */
public class WrapperPlayer implements Player.OnPlayListener{

	private Activity mContext;

	/**
	 * Starts as portrait and is updated only in onScreenModeChange.
	 */
	private int mPlayMode = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

	private SlipVideoLayout mSlipLayout;

	private Player mPlayer;

	private ViewGroup mContentView;

	private Player.OnPlayListener mPlayListener;

	public WrapperPlayer(Activity context){
		mContext = context;
		mContentView = (ViewGroup)mContext.getWindow().findViewById(android.R.id.content);
		if(mContentView.findViewById(R.id.play_controller) == null){
			mContentView.addView(LayoutInflater.from(context).inflate(R.layout.include_player, null));
		}
		mSlipLayout = (SlipVideoLayout)mContentView.findViewById(R.id.v_slip_video_layout);
		// The activity must be a BaseActivity, or this cast throws ClassCastException.
		mPlayer = new Player(mSlipLayout, (BaseActivity) context);
		mPlayer.hiddenPlayer();
		// Slip gestures are enabled only when CommonUtil.hasHoneycomb returns true.
		enableSlipPlay(CommonUtil.hasHoneycomb());
		mSlipLayout.setVisibility(View.GONE);
		mPlayer.setOnPlayListener(this);
	}
	
	public void setOnPlayListener(Player.OnPlayListener ls){
		this.mPlayListener = ls;
	}
	
	/**
	 * 是否开启滑动窗播放
	 * @param enable
	 */
	public void enableSlipPlay(boolean enable){
		mSlipLayout.enable(enable);
	}
	
	/**
	 * 播放视频
	 * @param videos
	 * @param pos
	 */
	public void playVideos(List<? extends Video> videos, int pos, String refer, String channleWid){
		mPlayer.setRefer(refer);
		mPlayer.setChannelWid(channleWid);
		// The fragment is handed to the slip layout again on every play, before the layout is made
		// visible.
		mSlipLayout.setPlayFragment(mPlayer.getPlayFragment());
		mPlayer.showPlayer();
		mSlipLayout.setVisibility(View.VISIBLE);
		// The cast needs an ArrayList at run time; any other List implementation throws
		// ClassCastException.
		mPlayer.playVideos((ArrayList<Video>)videos, pos);
	}
	
	public Player getPlayer(){
		return mPlayer;
	}

	@Override
	public void onStartPlay() {
		if(mPlayListener != null) {
			mPlayListener.onStartPlay();
		}
	}

	@Override
	public void onPlayEnd(boolean forceClose) {
		// The outer listener runs first; the layout is hidden only when forceClose is true,
		// otherwise it stays visible.
		if(mPlayListener != null) {
			mPlayListener.onPlayEnd(forceClose);
		}
		if(mPlayer != null && forceClose){
			mPlayer.hiddenPlayer();
		}
	}

	@Override
	public void onScreenModeChange(int currentMode) {
		if(mPlayListener != null) {
			mPlayListener.onScreenModeChange(currentMode);
		}
		
		mPlayMode = currentMode;
	}

	public boolean onBackPressed(boolean end){
		return mPlayer.onBackPressed(end);
	}
	
	public boolean isPlaying(){
		// Both conditions must hold: the fragment has not reported completion and the outer layout
		// is visible.
		return !mPlayer.getPlayFragment().isComplition() && mPlayer.isShowing();
	}
	
	/**
	 * 列表滑动时最小化播放窗口
	 */
	public void scrollChange(int scrollState){
		// Only a full-size, non-hidden window is minimized, and only while the list is not idle.
		if(!mSlipLayout.isSmallStatus() && mSlipLayout.getVisibility() != View.GONE){
			// Example: TOUCH_SCROLL or FLING minimizes the window, while IDLE leaves it at full
			// size.
			if(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
				minimize();
			}
		}
	}
	
	public void minimize(){
		mSlipLayout.minimize();
	}
	
	public void resume(){
		// Passes through Player to the fragment's onFragmentResume.
		mPlayer.resume();
	}
	
	public void pause(){
		mPlayer.pause();
	}
}
