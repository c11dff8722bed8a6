// Stand-in for the player library io.vov.vitamio (not available): decodes nothing, keeps the play clock of a stream.
package io.vov.vitamio;

import android.os.SystemClock;

/**
 * The state of one opened stream: its duration, where it stands and at what speed it runs. While
 * it plays, the position moves with the uptime clock times the speed.
 */
public class MediaPlayer {

	public static final int MEDIA_INFO_BUFFERING_START = 701;
	public static final int MEDIA_INFO_BUFFERING_END = 702;

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(MediaPlayer mp, int percent);
	}

	public interface OnInfoListener {
		boolean onInfo(MediaPlayer mp, int what, int extra);
	}

	private long mDuration;
	private float mSpeed = 1.0f;
	/** The position at mSince; mSince is -1 while not running. */
	private long mPosition;
	private long mSince = -1;

	public MediaPlayer(long duration) {
		mDuration = duration;
	}

	public void setPlaybackSpeed(float speed) {
		mark();
		mSpeed = speed;
	}

	public float getPlaybackSpeed() {
		return mSpeed;
	}

	public long getDuration() {
		return mDuration;
	}

	public long getCurrentPosition() {
		if (mSince < 0) {
			return mPosition;
		}
		return Math.min(mDuration, mPosition + (long) ((SystemClock.uptimeMillis() - mSince) * mSpeed));
	}

	public boolean isPlaying() {
		return mSince >= 0 && getCurrentPosition() < mDuration;
	}

	/** Starts or resumes; a stream played to its end starts again from 0. */
	public void start() {
		if (mSince < 0) {
			if (mPosition >= mDuration) {
				mPosition = 0;
			}
			mSince = SystemClock.uptimeMillis();
		}
	}

	public void pause() {
		mPosition = getCurrentPosition();
		mSince = -1;
	}

	public void seekTo(long msec) {
		mPosition = Math.max(0, Math.min(mDuration, msec));
		if (mSince >= 0) {
			mSince = SystemClock.uptimeMillis();
		}
	}

	/** Clock time until the end at the current speed. */
	public long getRemainingTime() {
		return (long) Math.ceil((mDuration - getCurrentPosition()) / mSpeed);
	}

	private void mark() {
		if (mSince >= 0) {
			mPosition = getCurrentPosition();
			mSince = SystemClock.uptimeMillis();
		}
	}
}
