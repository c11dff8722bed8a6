package com.belvilor.android.headline.ui.extendviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.belvilor.android.headline.R;

/**
 * Shows the state of a load over a list: a spinner while loading, nothing once done, and an error
 * view that reloads (through OnLoadErrorListener) when tapped.
 */
public class LoadStatusView extends FrameLayout implements View.OnClickListener {

	public enum Status {
		STATUS_LOADING, STATUS_COMPLETION, STATUS_NET_ERROR
	}

	public interface OnLoadErrorListener {
		public void onError();
	}

	private View mLoadingView;
	private View mErrorView;
	private Status mStatus = Status.STATUS_COMPLETION;
	private OnLoadErrorListener mListener;

	public LoadStatusView(Context context) {
		this(context, null);
	}

	public LoadStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.include_load_status, this);
		mLoadingView = findViewById(R.id.pb_loading);
		mErrorView = findViewById(R.id.iv_error_view);
		mErrorView.setOnClickListener(this);
		setStatus(Status.STATUS_COMPLETION);
	}

	public void setLoadErrorListener(OnLoadErrorListener listener) {
		mListener = listener;
	}

	public Status getStatus() {
		return mStatus;
	}

	public void setStatus(Status status) {
		mStatus = status;
		setVisibility(status == Status.STATUS_COMPLETION ? View.GONE : View.VISIBLE);
		mLoadingView.setVisibility(status == Status.STATUS_LOADING ? View.VISIBLE : View.GONE);
		mErrorView.setVisibility(status == Status.STATUS_NET_ERROR ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (mStatus == Status.STATUS_NET_ERROR && mListener != null) {
			mListener.onError();
		}
	}
}
