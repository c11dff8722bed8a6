package com.belvilor.android.headline.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvilor.android.headline.R;

import io.vov.vitamio.utils.StringUtils;
import io.vov.vitamio.widget.VideoView;

/**
 * The player window's gesture layer around the play fragment's container (playview_layer): a
 * sideways drag across the window seeks, the whole width standing for the whole video; the target
 * time shows while dragging and the Player seeks to it on release. Not while locked or small.
 */
public class PlayController extends FrameLayout {

	private Player mPlayer;
	private View mTimingLayout, mDragBack, mDragForward;
	private TextView mDragTime;
	private float mDownX, mDownY;
	private boolean mSeeking;
	private long mStartPosition, mSeekPosition;
	private final int mTouchSlop;

	public PlayController(Context context) {
		this(context, null);
	}

	public PlayController(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		LayoutInflater.from(context).inflate(R.layout.include_play_controller, this);
		mTimingLayout = findViewById(R.id.ll_timing);
		mDragBack = findViewById(R.id.iv_drag_back);
		mDragForward = findViewById(R.id.iv_drag_forward);
		mDragTime = (TextView) findViewById(R.id.tv_drag_time);
	}

	public void setPlayHelper(Player player) {
		this.mPlayer = player;
	}

	private boolean canSeek() {
		return mPlayer != null && mPlayer.getPlayVideoView() != null && mPlayer.getPlayVideoView().getDuration() > 0
				&& !mPlayer.getPlayFragment().isLocked() && !mPlayer.getSlipVideoLayout().isSmallStatus();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSeeking = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - mDownX);
			if (!mSeeking && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY) && canSeek()) {
				mSeeking = true;
				mStartPosition = mPlayer.getPlayVideoView().getCurrentPosition();
			}
			break;
		}
		return mSeeking;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mSeeking) {
			return false;
		}
		VideoView videoView = mPlayer.getPlayVideoView();
		long duration = videoView.getDuration();
		float dx = ev.getX() - mDownX;
		mSeekPosition = Math.max(0, Math.min(duration, mStartPosition + (long) (dx / getWidth() * duration)));
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			mTimingLayout.setVisibility(View.VISIBLE);
			mDragBack.setVisibility(dx < 0 ? View.VISIBLE : View.GONE);
			mDragForward.setVisibility(dx < 0 ? View.GONE : View.VISIBLE);
			mDragTime.setText(StringUtils.generateTime(mSeekPosition) + "/" + StringUtils.generateTime(duration));
			break;
		case MotionEvent.ACTION_UP:
			mPlayer.seekToPos(mSeekPosition);
			// fall through
		case MotionEvent.ACTION_CANCEL:
			mSeeking = false;
			mTimingLayout.setVisibility(View.GONE);
			break;
		}
		return true;
	}
}
