// Stand-in for the player library io.vov.vitamio (not available): the play controls over a VideoView.
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import io.vov.vitamio.utils.StringUtils;

/**
 * Holds the controls that the app's layout puts inside it, found by the library's resource names
 * (mediacontroller_play_pause, mediacontroller_seekbar, mediacontroller_file_name,
 * mediacontroller_time_current, mediacontroller_time_total). Shown, it hides itself after 3 s
 * unless set to stay (setAlongShow); while sliping it does not show. The seek bar runs 0..1000.
 */
public class MediaController extends FrameLayout {

	public interface OnShownListener {
		void onShown();
	}

	public interface OnHiddenListener {
		void onHidden();
	}

	public interface OnPauseStartClickListener {
		void onPauseStartClick();
	}

	private static final int SHOW_TIMEOUT = 3000;
	private static final int PROGRESS_PERIOD = 500;

	private VideoView mPlayer;
	private ImageButton mPauseButton;
	private SeekBar mSeekBar;
	private TextView mFileName, mCurrentTime, mEndTime;
	private boolean mShowing;
	private boolean mSliping;
	private boolean mAlongShow;
	private OnShownListener mShownListener;
	private OnHiddenListener mHiddenListener;
	private OnPauseStartClickListener mPauseStartClickListener;

	private final Runnable mHider = new Runnable() {
		@Override
		public void run() {
			hide();
		}
	};

	private final Runnable mProgress = new Runnable() {
		@Override
		public void run() {
			setProgress();
			if (mShowing) {
				postDelayed(this, PROGRESS_PERIOD);
			}
		}
	};

	public MediaController(Context context) {
		super(context);
	}

	public MediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mShowing = getVisibility() == View.VISIBLE;
		mPauseButton = (ImageButton) part("mediacontroller_play_pause");
		mSeekBar = (SeekBar) part("mediacontroller_seekbar");
		mFileName = (TextView) part("mediacontroller_file_name");
		mCurrentTime = (TextView) part("mediacontroller_time_current");
		mEndTime = (TextView) part("mediacontroller_time_total");
		if (mPauseButton != null) {
			mPauseButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mPauseStartClickListener != null) {
						mPauseStartClickListener.onPauseStartClick();
					}
					if (mPlayer != null) {
						if (mPlayer.isPlaying()) {
							mPlayer.pause();
						} else {
							mPlayer.start();
						}
					}
					show();
				}
			});
		}
		if (mSeekBar != null) {
			mSeekBar.setMax(1000);
			mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				// Empty here, so the time label doesn't follow a drag and the seek waits for
				// release; Vitamio updates the label while dragging and can seek at once.
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					removeCallbacks(mHider);
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					if (mPlayer != null) {
						mPlayer.seekTo(mPlayer.getDuration() * seekBar.getProgress() / 1000);
					}
					show();
				}
			});
		}
	}

	private View part(String name) {
		int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
		return id == 0 ? null : findViewById(id);
	}

	void setMediaPlayer(VideoView player) {
		mPlayer = player;
		updatePausePlay();
	}

	void updatePausePlay() {
		if (mPauseButton != null && mPlayer != null) {
			int id = getResources().getIdentifier(mPlayer.isPlaying() ? "mediacontroller_pause01" : "mediacontroller_play01",
					"drawable", getContext().getPackageName());
			if (id != 0) {
				mPauseButton.setImageResource(id);
			}
		}
	}

	private void setProgress() {
		if (mPlayer == null || mPlayer.getDuration() <= 0) {
			return;
		}
		long position = mPlayer.getCurrentPosition();
		long duration = mPlayer.getDuration();
		if (mSeekBar != null) {
			// No secondary (buffered) progress is set, unlike Vitamio, which shows the buffer
			// percentage there.
			mSeekBar.setProgress((int) (1000 * position / duration));
		}
		if (mCurrentTime != null) {
			mCurrentTime.setText(StringUtils.generateTime(position));
		}
		if (mEndTime != null) {
			mEndTime.setText(StringUtils.generateTime(duration));
		}
	}

	public void setFileName(String name) {
		if (mFileName != null) {
			mFileName.setText(name);
		}
	}

	public SeekBar getSeekBar() {
		return mSeekBar;
	}

	public ImageButton getPauseButton() {
		return mPauseButton;
	}

	/** While sliping (the window is being moved, small or locked) the controls stay hidden. */
	public void setSliping(boolean sliping) {
		mSliping = sliping;
	}

	/** Along show: once shown, the controls stay until hidden by hand. */
	public void setAlongShow(boolean alongShow) {
		mAlongShow = alongShow;
		if (alongShow) {
			show();
		} else if (mShowing) {
			removeCallbacks(mHider);
			postDelayed(mHider, SHOW_TIMEOUT);
		}
	}

	public boolean isShowing() {
		return mShowing;
	}

	public void show() {
		if (mSliping) {
			return;
		}
		removeCallbacks(mHider);
		if (!mAlongShow) {
			postDelayed(mHider, SHOW_TIMEOUT);
		}
		updatePausePlay();
		if (!mShowing) {
			mShowing = true;
			setVisibility(View.VISIBLE);
			post(mProgress);
			if (mShownListener != null) {
				mShownListener.onShown();
			}
		}
	}

	public void hide() {
		removeCallbacks(mHider);
		if (mShowing) {
			mShowing = false;
			removeCallbacks(mProgress);
			setVisibility(View.GONE);
			if (mHiddenListener != null) {
				mHiddenListener.onHidden();
			}
		}
	}

	void toggle() {
		if (mShowing) {
			hide();
		} else {
			show();
		}
	}

	/** A tap on the shown controls, off any button, hides them. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Vitamio's controller shows itself again on a touch, restarting its timeout; this one
		// hides on release.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			hide();
		}
		return true;
	}

	public void setOnShownListener(OnShownListener l) {
		mShownListener = l;
	}

	public void setOnHiddenListener(OnHiddenListener l) {
		mHiddenListener = l;
	}

	public void setOnPauseStartClickListener(OnPauseStartClickListener l) {
		mPauseStartClickListener = l;
	}
}
