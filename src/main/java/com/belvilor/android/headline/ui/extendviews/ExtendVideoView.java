package com.belvilor.android.headline.ui.extendviews;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.belvilor.android.framework.utils.LogUtil;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * The player's VideoView, which also plays a video's segments in order as one stream (through a
 * concat list written in the segments' parent folder) and tells whether it is still buffering.
 */
public class ExtendVideoView extends VideoView {

	private static final String SEGMENT_LIST = "play_segments.ffconcat";

	private File mSegmentList;
	private boolean isBuffering;
	private VideoStatusListener mVideoStatusListener;
	private MediaPlayer.OnErrorListener mOnErrorListener;
	private MediaPlayer.OnInfoListener mOnInfoListener;

	public ExtendVideoView(Context context) {
		this(context, null);
	}

	public ExtendVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				setBuffering(false);
				return mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra);
			}
		});
		super.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
					setBuffering(true);
				} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
					setBuffering(false);
				}
				return mOnInfoListener != null && mOnInfoListener.onInfo(mp, what, extra);
			}
		});
	}

	@Override
	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		mOnErrorListener = l;
	}

	@Override
	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
		mOnInfoListener = l;
	}

	@Override
	public void setVideoURI(Uri uri) {
		setBuffering(true);
		super.setVideoURI(uri);
	}

	/**
	 * Plays the segments (paths or URLs, in play order) as one video; null clears them.
	 */
	public void setVideoSegments(String[] paths, String parentDir) {
		if (mSegmentList != null) {
			mSegmentList.delete();
			mSegmentList = null;
		}
		if (paths == null) {
			return;
		}
		mSegmentList = new File(parentDir, SEGMENT_LIST);
		try {
			Writer writer = new OutputStreamWriter(new FileOutputStream(mSegmentList), "UTF-8");
			try {
				writer.write("ffconcat version 1.0\n");
				for (String path : paths) {
					writer.write("file '" + path + "'\n");
				}
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			// The player then fails to open the list and reports onError.
			LogUtil.e(e);
		}
		setVideoURI(Uri.fromFile(mSegmentList));
	}

	@Override
	public void start() {
		super.start();
		notifyStatus();
	}

	@Override
	public void pause() {
		super.pause();
		notifyStatus();
	}

	@Override
	public void stopPlayback() {
		super.stopPlayback();
		isBuffering = false;
		notifyStatus();
	}

	public boolean isBuffering() {
		return isBuffering;
	}

	private void setBuffering(boolean buffering) {
		isBuffering = buffering;
		notifyStatus();
	}

	private void notifyStatus() {
		if (mVideoStatusListener != null) {
			mVideoStatusListener.onVideoStatus(isPlaying(), isBuffering);
		}
	}

	public void setVideoStatusListener(VideoStatusListener l) {
		mVideoStatusListener = l;
	}

	/** Told when the view starts or stops playing or buffering. */
	public interface VideoStatusListener {
		void onVideoStatus(boolean playing, boolean buffering);
	}
}
