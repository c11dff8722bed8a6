// Stand-in for the player library io.vov.vitamio (not available): a view that opens a stream and runs its clock, drawing no picture.
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.belvilor.android.framework.net.NetworkService;

import io.vov.vitamio.MediaPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opening reads the whole stream on a thread: an http(s) URL through NetworkService.route, a file
 * path, or an "ffconcat version 1.0" list whose "file" entries play one after another as one
 * stream. The duration follows the stream's length at 1 ms per byte (1 s per 1000 bytes). A
 * stream that can't be read reports onError; one that can reports onPrepared and then
 * BUFFERING_START/END; playing, the position moves with the clock and onCompletion comes at the end.
 */
public class VideoView extends View {

	private static final String CONCAT_HEADER = "ffconcat version 1.0";

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private MediaPlayer mMediaPlayer;
	private boolean mPrepared;
	private boolean mStartWanted;
	private int mOpenId;
	private MediaController mMediaController;
	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnCompletionListener mOnCompletionListener;
	private MediaPlayer.OnErrorListener mOnErrorListener;
	private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
	private MediaPlayer.OnInfoListener mOnInfoListener;

	private final Runnable mEndCheck = new Runnable() {
		@Override
		public void run() {
			if (mMediaPlayer == null || mMediaPlayer.getRemainingTime() > 0) {
				scheduleEnd();
				return;
			}
			mMediaPlayer.pause();
			if (mMediaController != null) {
				mMediaController.updatePausePlay();
			}
			if (mOnCompletionListener != null) {
				mOnCompletionListener.onCompletion(mMediaPlayer);
			}
		}
	};

	public VideoView(Context context) {
		super(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoURI(Uri uri) {
		stopPlayback();
		final int openId = mOpenId;
		final String location = uri.toString();
		final MediaPlayer mp = new MediaPlayer(0);
		mMediaPlayer = mp;
		info(mp, MediaPlayer.MEDIA_INFO_BUFFERING_START);
		new Thread("VideoView-open") {
			@Override
			public void run() {
				long length;
				try {
					length = streamLength(location);
				} catch (IOException e) {
					length = -1;
				}
				final long duration = length;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (openId == mOpenId) {
							opened(mp, duration);
						}
					}
				});
			}
		}.start();
	}

	private void opened(MediaPlayer mp, long duration) {
		if (duration <= 0) {
			mMediaPlayer = null;
			if (mOnErrorListener != null) {
				// 1 = unknown error
				mOnErrorListener.onError(mp, 1, 0);
			}
			return;
		}
		mMediaPlayer = new MediaPlayer(duration);
		mPrepared = true;
		if (mOnBufferingUpdateListener != null) {
			// Sent once at 100, where Vitamio reports buffering progress as the stream loads.
			mOnBufferingUpdateListener.onBufferingUpdate(mMediaPlayer, 100);
		}
		if (mOnPreparedListener != null) {
			mOnPreparedListener.onPrepared(mMediaPlayer);
		}
		if (mStartWanted) {
			start();
		}
		info(mMediaPlayer, MediaPlayer.MEDIA_INFO_BUFFERING_END);
	}

	private void info(MediaPlayer mp, int what) {
		if (mOnInfoListener != null) {
			mOnInfoListener.onInfo(mp, what, 0);
		}
	}

	/** Bytes of the stream at location; a concat list counts the sum of its entries. */
	private static long streamLength(String location) throws IOException {
		if (location.startsWith("http://") || location.startsWith("https://")) {
			HttpURLConnection conn = (HttpURLConnection) new URL(NetworkService.route(location)).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new IOException("HTTP " + conn.getResponseCode() + " for " + location);
				}
				return count(conn.getInputStream());
			} finally {
				conn.disconnect();
			}
		}
		File file = new File(location.startsWith("file:") ? Uri.parse(location).getPath() : location);
		if (!file.isFile()) {
			throw new FileNotFoundException(location);
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
		try {
			if (!CONCAT_HEADER.equals(reader.readLine())) {
				return file.length();
			}
			long total = 0;
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.startsWith("file ")) {
					String entry = line.substring(5).trim().replaceAll("^'|'$", "");
					if (!entry.contains(":") && !entry.startsWith("/")) {
						entry = new File(file.getParentFile(), entry).getPath();
					}
					total += streamLength(entry);
				}
			}
			return total;
		} finally {
			reader.close();
		}
	}

	private static long count(InputStream in) throws IOException {
		try {
			long total = 0;
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				total += n;
			}
			return total;
		} finally {
			in.close();
		}
	}

	public void setMediaController(MediaController controller) {
		mMediaController = controller;
		if (controller != null) {
			controller.setMediaPlayer(this);
		}
	}

	/** Kept for the library's call; the stand-in reads a stream whole when it opens it. */
	public void setBufferSize(int bufSize) {
	}

	public void start() {
		if (!mPrepared) {
			mStartWanted = true;
			return;
		}
		mMediaPlayer.start();
		scheduleEnd();
		if (mMediaController != null) {
			mMediaController.updatePausePlay();
		}
	}

	public void pause() {
		mStartWanted = false;
		if (mPrepared) {
			mMediaPlayer.pause();
			mHandler.removeCallbacks(mEndCheck);
		}
		if (mMediaController != null) {
			mMediaController.updatePausePlay();
		}
	}

	public void seekTo(long msec) {
		if (mPrepared) {
			mMediaPlayer.seekTo(msec);
			if (mMediaPlayer.isPlaying()) {
				scheduleEnd();
			}
		}
	}

	public long getCurrentPosition() {
		return mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
	}

	public long getDuration() {
		// 0 before the stream is prepared; Vitamio's view returns -1 there.
		return mPrepared ? mMediaPlayer.getDuration() : 0;
	}

	public boolean isPlaying() {
		return mPrepared && mMediaPlayer.isPlaying();
	}

	/** Drops the stream; an open still under way reports nothing. */
	public void stopPlayback() {
		mOpenId++;
		mHandler.removeCallbacks(mEndCheck);
		mMediaPlayer = null;
		mPrepared = false;
		mStartWanted = false;
		if (mMediaController != null) {
			mMediaController.updatePausePlay();
		}
	}

	private void scheduleEnd() {
		mHandler.removeCallbacks(mEndCheck);
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mHandler.postDelayed(mEndCheck, Math.max(1, mMediaPlayer.getRemainingTime()));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Toggles even before the stream is prepared, and the touch is consumed; Vitamio's view
		// toggles only in a playback state and returns false.
		if (event.getAction() == MotionEvent.ACTION_UP && mMediaController != null) {
			mMediaController.toggle();
		}
		return true;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		mOnErrorListener = l;
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
		mOnBufferingUpdateListener = l;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
		mOnInfoListener = l;
	}
}
