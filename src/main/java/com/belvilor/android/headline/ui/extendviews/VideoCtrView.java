/*
 * Builds the video control panel from a layout and runs a Player against the main activity's
 * browser list. The constructor inflates the layout and wires the buttons, but setMainActivity and
 * then initPlayer must be called before startPlay, which reads both mMainActivity and
 * mVideoPlayer. startPlay gives the player the ad-filtered video list, shows the play area,
 * updates the save icon and scrolls the browser list to the video. stopPlay reverses this. The
 * screen-mode listener resizes the slip layout and follows the player to whichever video is now
 * current.
 */
package com.belvilor.android.headline.ui.extendviews;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.headline.AnalyticsInfo;
import com.belvilor.android.headline.R;
import com.belvilor.android.headline.components.Keeper;
import com.belvilor.android.headline.player.Player;
import com.belvilor.android.headline.share.Sharer;
import com.belvilor.android.headline.ui.BaseActivity;
import com.belvilor.android.headline.ui.MainActivity;

import java.util.List;

/**视频控制器*/
public class VideoCtrView extends LinearLayout implements
		View.OnClickListener {
	public SlipVideoLayout mSlipVideoLayout;
	public Player mVideoPlayer;
	public ImageView mVideoSave, mVideoShare;
	public TextView mPlayerClose;
	public Video mCurrentVideo;
	public View mPlayArea;
	public MainActivity mMainActivity;

	public VideoCtrView(Context context) {
		this(context, null);
	}

	public VideoCtrView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Inflating with this as the root adds the layout's children to this view, so initView must
	 * run after the inflate for its findViewById calls to find them.
	 */
	public VideoCtrView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(getContext()).inflate(
				R.layout.include_video_ctr_view, this);
		initView();
	}

	private void initView() {
		mVideoSave = (ImageView) findViewById(R.id.img_save);
		mVideoShare = (ImageView) findViewById(R.id.img_share);
		mPlayerClose = (TextView) findViewById(R.id.img_player_up);
		mPlayArea = findViewById(R.id.v_play_area);
		mSlipVideoLayout = (SlipVideoLayout) findViewById(R.id.v_slip_video_layout);
		// The container is registered as well, so taps on it also reach onClick.
		setOnClickListener(this);
		mPlayerClose.setOnClickListener(this);
		mVideoShare.setOnClickListener(this);
		mVideoSave.setOnClickListener(this);
	}

	/**
	 * The context must be a BaseActivity or the cast fails. The slip layout is given the player's
	 * fragment but starts disabled.
	 */
	public void initPlayer() {
		mVideoPlayer = new Player(mSlipVideoLayout, (BaseActivity) getContext());
		mSlipVideoLayout.setPlayFragment(mVideoPlayer.getPlayFragment());
		mSlipVideoLayout.enable(false);
		mVideoPlayer.setOnPlayListener(new MPlayListener());
	}

	public void setMainActivity(MainActivity act) {
		mMainActivity = act;
	}

	/**
	 * Returns without any change when the adapter list is empty or the video is null.
	 */
	public void startPlay(Video video, String refer) {
		if (CommonUtil.isEmpty(mMainActivity.mBrowserAdapter.getList())
				|| video == null) {
			return;
		}
		mCurrentVideo = video;
		List<Video> playList = mMainActivity.mBrowserAdapter.getFilterAdVideos();
		// This index is into the ad-filtered list given to the player. It can differ from the row
		// index, which the adapter marks, when ads come before the video.
		int position = mMainActivity.mBrowserAdapter.getVideoIndex(playList, video);
		mMainActivity.mBrowserAdapter.setCurrentPlayPosition(getVideoPositionInAdapter(video));

		mVideoPlayer.setRefer(refer);
		mVideoPlayer.playVideos(playList, position);
		if (mPlayArea.getVisibility() == View.GONE)
			mPlayArea.setVisibility(View.VISIBLE);
		setSaveStatus();
		mMainActivity.setVideoListViewRule(true);
		selectListViewPosition(mMainActivity.mBrowserListView, getVideoPositionInAdapter(video));
		// The back button is looked up again on each start and skipped if it is absent. onClick
		// matches it by id because no field holds it.
		View videoBackView = findViewById(R.id.title_left_back);
		if(videoBackView != null){
			videoBackView.setOnClickListener(this);
		}
	}

	/**
	 * mCurrentVideo must be set first, since the lookup is by its wid.
	 */
	public void setSaveStatus() {
		// update archive status
		KeepVideo kv = KeepVideoDao.getInstance().getForEq(KeepVideo.class, "wid", mCurrentVideo.wid);
		if (kv != null)
			mVideoSave.setImageResource(R.drawable.ic_archived_white);
		else
			mVideoSave.setImageResource(R.drawable.ic_archive_white);
	}

	/**
	 * Matches by reference, not equals. A video that is not in the list gives 0, the same result
	 * as the first row, so that row gets marked and scrolled to.
	 */
	public int getVideoPositionInAdapter(Video video){
		List<Object> list = mMainActivity.mBrowserAdapter.getList();
		for(int i=0; i<list.size(); i++){
			if(list.get(i) == video){
				return i;
			}
		}
		return 0;
	}

	/**
	 * Runs 200 ms later on the list's message queue. The selection counts header views plus one:
	 * for position 3 and 1 header, row 5 is selected.
	 */
	public void selectListViewPosition(final ListView listView, final int position){
		listView.postDelayed(new Runnable() {
			@Override
			public void run() {
				int headCount = listView.getHeaderViewsCount();
				listView.setSelection(position + headCount + 1);
			}
		}, 200);
	}

	/**
	 * In landscape this only switches to portrait and returns true, leaving playback running.
	 * Otherwise it returns whether the play area was showing, hides it and stops playback if so,
	 * then always resets the list rule and locks portrait.
	 */
	public boolean stopPlay() {
		boolean retValue = true;
		if (mVideoPlayer.getPlayFragment().getPlayMode() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			mVideoPlayer.getPlayFragment().switchPlayMode(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, false);
			return true;
		}

		retValue = mPlayArea.getVisibility() == View.VISIBLE;
		if (mPlayArea.getVisibility() == View.VISIBLE) {
			mPlayArea.setVisibility(View.GONE);
			mVideoPlayer.stopPlayVideo(false);
		}
		// Reached whether or not the play area was showing, so the list rule is reset and portrait
		// is locked in either case.
		mMainActivity.setVideoListViewRule(false);
		((BaseActivity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		return retValue;
	}

	@Override
	public void onClick(View v) {
		if (v == mPlayerClose) {
			stopPlay();
			// The event is logged after stopPlay, whatever stopPlay returned.
			Analytics.getInstance().event(AnalyticsInfo.EVENT_PLAY_CLOSE);
		} else if (v == mVideoShare) {
			Sharer.share((BaseActivity) getContext(), mCurrentVideo, AnalyticsInfo.PAGE_FLAG_LIST_TOP, "");
		} else if (v == mVideoSave) {
			Keeper.keep(getContext(), mMainActivity.mBrowserAdapter, mCurrentVideo, AnalyticsInfo.PAGE_FLAG_LIST_TOP, true);
			// Sets the archived icon directly instead of checking the store again through
			// setSaveStatus.
			mVideoSave.setImageResource(R.drawable.ic_archived_white);
		} else if(v.getId() == R.id.title_left_back){
			stopPlay();
		}
	}

	/**
	 * Only onScreenModeChange does any work. The start and end callbacks are empty.
	 */
	private class MPlayListener implements Player.OnPlayListener {

		@Override
		public void onStartPlay() {

		}

		@Override
		public void onScreenModeChange(int mode) {
			// Landscape fills the parent. Other modes use the fixed magnifier height and re-read the
			// current video from the play fragment, because the player was given a whole list and
			// may have moved past the video first started. The save icon and list selection follow
			// it.
			LayoutParams pms = null;
			if (mode == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				pms = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
			} else {
				pms = new LayoutParams(LayoutParams.MATCH_PARENT,
						(int) getResources().getDimension(
								R.dimen.magnifier_view_height));
				mCurrentVideo = mVideoPlayer.getPlayFragment().getCurVideo();
				setSaveStatus();
				selectListViewPosition(mMainActivity.mBrowserListView, getVideoPositionInAdapter(mCurrentVideo));
			}
			// Applied in both modes, after the fields for the non-landscape case have been
			// refreshed.
			mSlipVideoLayout.setLayoutParams(pms);
		}

		@Override
		public void onPlayEnd(boolean actively) {
			
		}

	}
}
